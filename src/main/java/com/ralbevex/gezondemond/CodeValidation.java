package com.ralbevex.gezondemond;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Parses a segment code built from the letters E, H, S, F, R, V, T and M, with counts or lengths,
 * and writes each recognised segment to the shared preferences file as it goes. Values written
 * before an error stay stored, and nothing is cleared between calls.
 */
public class CodeValidation {
	//Shared Preferences aanmaken tbv het opslaan waarden CodeVal
	private static SharedPreferences settings;
	private static SharedPreferences.Editor editor;
	/**
	 * Must match the file name used in MainActivity so both classes read and write the same stored
	 * values.
	 */
	private static final String PREFS_NAME = "GMPrefsFile";
	
	//lege constructor om objecten van de klasse CodeValidation tegen te houden
	private CodeValidation() {}
	/**
	 * Must be called before validateCode, because settings and editor are null until then.
	 */
	public static void Init(Context theContext) {
		//SharedPreferences maken tbv opslaan waarden Codeval
		settings = theContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = settings.edit();
	}
	/**
	 * Returns true when the whole code parses and every stored R length lies in 1.9 to 14. theCode
	 * must not be null. Example: "e2 rb3,5 m" is cleaned to "E2RB3.5M", which stores e_aantal 2,
	 * r_bl 3.5 and m_aantal 0.
	 */
	public static boolean validateCode(String theCode) {
		boolean isOK = true; //variable for validation
		//code opkuisen
		
		String myCode = theCode.trim().toUpperCase(Locale.US).replace(",", ".").replace(" ", "");
		String sub; //substring

		if (myCode.length() > 0) { //code niet gelijk aan 0 lengte
			// Each pass reads one segment at the start of myCode and cuts it off. A plain break
			// here leaves the while loop, not just the labelled block, and continue starts the
			// next pass on the shortened rest.
			while (isOK) { //check code tot een fout of einde code
				map: { 
					//eerste karakter moet een geldige letter zijn
					sub = Character.toString(myCode.charAt(0));
					// Any other first character, digits included, makes the code invalid.
					if (sub.equals("E") || sub.equals("H") || sub.equals("S") || sub.equals("F") 
							|| sub.equals("R") || sub.equals("V") || sub.equals("T") || sub.equals("M")) {
						if (sub.equals("E")) { //als code begint met E
							if (myCode.length() > 1) { //minstens 2 karakters in code
								sub = Character.toString(myCode.charAt(1));
								// E and H take a count of 1 to 3, stored as an int, so "H3" stores
								// h_aantal 3.
								if (sub.equals("1") || sub.equals("2")|| sub.equals("3")) {
									editor.putBoolean("e_geldig", true);  //op true zetten want wel geldig
									editor.putInt("e_aantal", Integer.parseInt(Character.toString(myCode.charAt(1))));  //Eaantal zetten in SP
									editor.commit(); //sla opslag op
									if (myCode.length() > 2) { //als de code nog langer is
										myCode = myCode.substring(2); //eerste twee karakters weghalen
									} else { //break out of loop want einde code
										break;
									}
								} else { //niet 1, 2 of 3 dus niet geldig
									isOK = false; //code ongeldig
									break;
								}
							} else { //code bevat enkel "E" -> ongeldig
								isOK = false;
								break;
							}
						} else if (sub.equals("H")) { //als code begint met H
							if (myCode.length() > 1) { //minstens 2 karakters
								sub = Character.toString(myCode.charAt(1));
								if (sub.equals("1") || sub.equals("2")|| sub.equals("3")) {
									editor.putBoolean("h_geldig", true);
									editor.putInt("h_aantal", Integer.parseInt(Character.toString(myCode.charAt(1))));
									editor.commit();
									if (myCode.length() > 2) {
										myCode = myCode.substring(2);
									} else { //break out of loop
										break;
									}
								} else { //niet 1, 2 of 3 dus niet geldig
									isOK = false;
									break;
								}
							} else { //Code bevat enkel "H" -> ongeldig
								isOK = false;
								break;
							}
						} else if (sub.equals("S")) { //Code begint met S
							// The flag is stored before the following letters are looked at, so a
							// bare "S" is valid on its own.
							editor.putBoolean("s_geldig", true); //op true want mogelijks nog andere delen
							editor.commit();
							//S kan gevolgd worden door maximaal twee delen B of O
							if (myCode.length() > 1) { //er zijn minstens nog 2 karakters
								myCode = myCode.substring(1); //weghalen
								sub = Character.toString(myCode.charAt(0));
								//heeft S duidelijk deel gehad: deel B of deel O?
								if ((sub.equals("B")) || (sub.equals("O"))) {
									if (myCode.length() > 1) { //er zijn minstens nog 2 karakters
										myCode = myCode.substring(1); //weghalen
										sub = Character.toString(myCode.charAt(0));
										//tweede deel B of O?
										if ((sub.equals("B")) || (sub.equals("O"))) {
											if (myCode.length() > 1) {
												myCode = myCode.substring(1);
											} else { //break out of loop als het einde code is
												break;
											}
										}  else {
											//geen tweede deel: rest van de code verder controleren
											continue;
										}//if (sub.equals("B")) of (sub.equals("O")
									} else { //geen tweede deel, dus break
										break;
									}//(mycode.length()>1)
								} else {
									//geen deel: rest van de code verder controleren
									continue;
								}//if (sub.equals("B")) of (sub.equals("O")
							} else { //als de huidige letter het laatste karakter is (S)
								break;
							}
						} else if (sub.equals("F")) {
							//shared preferences op true
							editor.putBoolean("f_geldig", true);
							editor.commit();
							//F kan gevolgd worden door maximaal twee delen B of O
							if (myCode.length() > 1) { //er zijn minstens nog 2 karakters
								myCode = myCode.substring(1); //weghalen
								sub = Character.toString(myCode.charAt(0)); //nieuwe sub
								//heeft F duidelijk deel gehad: deel B of deel O?
								if ((sub.equals("B")) || (sub.equals("O"))) {
									if (myCode.length() > 1) { //er zijn minstens nog 2 karakters
										myCode = myCode.substring(1); //weghalen
										sub = Character.toString(myCode.charAt(0));
										//tweede deel B of O?
										if ((sub.equals("B")) || (sub.equals("O"))) {
											if (myCode.length() > 1) {
												myCode = myCode.substring(1);
											} else { //break out of loop als het einde code is
												break;
											}
										}  else {
											//geen tweede deel: rest van de code verder controleren
											continue;
										}//if (sub.equals("B")) of (sub.equals("O")
									} else { //geen tweede deel, dus break
										break;
									}//(mycode.length()>1)
								} else {
									//geen deel: rest van de code verder controleren
									continue;
								}//if (sub.equals("B")) of (sub.equals("O")									
							} else {//als de huidige letter het laatste karakter is (F)
								break;
							}
						} else if (sub.equals("R")) { //R gevolgd door B of O en een lengte (bv. RB3, RO3.6)
							// R needs a type letter and at least one digit: RB or RO, then 1 to 9,
							// an optional second digit 1 to 9, and an optional dot with one
							// decimal. Examples: RB3, RB35, RB3.5, RO35.5.
							if (myCode.length() > 2) {
								//onderscheid RB en RO
								sub = Character.toString(myCode.charAt(1));
								if ((sub.equals("B")) || (sub.equals("O"))) {
									if (sub.equals("B")) {
										sub = Character.toString(myCode.charAt(2));
										if ((sub.equals("1")) || (sub.equals("2")) || (sub.equals("3")) ||
												(sub.equals("4")) || (sub.equals("5")) || (sub.equals("6")) ||
												(sub.equals("7")) || (sub.equals("8")) || (sub.equals("9"))) {
											if (myCode.length() > 3) {
												sub = Character.toString(myCode.charAt(3));
												if (sub.equals("1") || sub.equals("2") || sub.equals("3") ||
														sub.equals("4") || sub.equals("5") || sub.equals("6") ||
														sub.equals("7") || sub.equals("8") || sub.equals("9")) {
													//code: RB55
													if (myCode.length() > 4) {
														sub = Character.toString(myCode.charAt(4));
														// A dot after two digits must be followed by one
														// digit 0 to 9. A trailing dot or any other
														// character makes the code invalid.
														if (sub.equals(".")) {
															//nog een cijfer achter de komma: RB55.5
															if (myCode.length() > 5) {
																sub = Character.toString(myCode.charAt(5));
																if (sub.equals("0") || sub.equals("1") 
																		|| sub.equals("2") || sub.equals("3")
																		|| sub.equals("4") || sub.equals("5") 
																		|| sub.equals("6") || sub.equals("7")
																		|| sub.equals("8") || sub.equals("9")) {
																	editor.putBoolean("r_geldig", true); 
																	editor.putBoolean("r_b", true);
																	// The four characters are joined and parsed as a
																	// float, so "RB12.5" stores r_bl 12.5.
																	editor.putFloat("r_bl", Float.valueOf(Character.toString(myCode.charAt(2))
																			+ Character.toString(myCode.charAt(3)) + Character.toString(myCode.charAt(4))
																			+ Character.toString(myCode.charAt(5))));
																	editor.commit();
																	if (myCode.length() > 6) {
																		sub = Character.toString(myCode.charAt(6));
																		// An O right after an RB length stands for a
																		// following RO. "RB3.5O4" is rewritten to "RO4" and
																		// stores r_ol 4. RO lengths have no such shortcut,
																		// so RB must come first.
																		if (sub.equals("O")) {
																			//volgende R verwerken
																			myCode = "R" + myCode.substring(6);
																		} else {
																			myCode = myCode.substring(6);
																		}
																	} else {
																		break;
																	}
																} else {
																	//geen cijfer na de komma
																	isOK = false;
																	break;
																}
															} else {
																//code eindigt op de komma
																isOK = false;
																break;
															}
														} else {
															//RB55 gevolgd door een ander deel
															editor.putBoolean("r_geldig", true);
															editor.putBoolean("r_b", true);
															editor.putFloat("r_bl", Float.valueOf(Character.toString(myCode.charAt(2)) 
																	+ Character.toString(myCode.charAt(3))));
															editor.commit();
															if (sub.equals("O")) {
																//volgende R verwerken
																myCode = "R" + myCode.substring(4);
															} else {
																myCode = myCode.substring(4);
															}
														}
													} else {
														//code eindigt op RB55
														editor.putBoolean("r_geldig", true);
														editor.putBoolean("r_b", true);
														editor.putFloat("r_bl", Float.valueOf(Character.toString(myCode.charAt(2)) 
																+ Character.toString(myCode.charAt(3))));
														editor.commit();
														break;
													}
												} else if (sub.equals(".")) {
													if (myCode.length() > 4) {
														sub = Character.toString(myCode.charAt(4));
														if (sub.equals("0") || sub.equals("1") 
																|| sub.equals("2") || sub.equals("3")
																|| sub.equals("4") || sub.equals("5") 
																|| sub.equals("6") || sub.equals("7")
																|| sub.equals("8") || sub.equals("9")) {
															//RB5.5
															editor.putBoolean("r_geldig", true); 
															editor.putBoolean("r_b", true);
															editor.putFloat("r_bl", Float.valueOf(
																	Character.toString(myCode.charAt(2)) 
																	+ Character.toString(myCode.charAt(3))
																	+ Character.toString(myCode.charAt(4))));
															editor.commit();
															if (myCode.length() > 5) {
																sub = Character.toString(myCode.charAt(5));
																if (sub.equals("O")) {
																	myCode = "R" + myCode.substring(5);
																} else {
																	myCode = myCode.substring(5);
																}
															} else {
																break;
															}
														} else {
															isOK = false;
															break;
														}
													} else {
														isOK = false;
														break;
													}
												} else {
													//RB5 gevolgd door een ander deel
													editor.putBoolean("r_geldig", true); 
													editor.putBoolean("r_b", true); //r ok
													// The single digit is the whole length: "RB3O4"
													// stores r_bl 3 and continues with "RO4".
													editor.putFloat("r_bl", Float.valueOf(Character.toString(myCode.charAt(2)))); //lengte is RBl
													editor.commit();
													if (sub.equals("O")) {
														//volgende R verwerken
														myCode = "R" + myCode.substring(3);
													} else {
														myCode = myCode.substring(3);
													}
												}
											} else {
												//code eindigt op RB5
												editor.putBoolean("r_geldig", true); 
												editor.putBoolean("r_b", true); //r ok
												editor.putFloat("r_bl", Float.valueOf(Character.toString(myCode.charAt(2)))); //lengte is RBl
												editor.commit();
												break;
											}
										} else { //lengte moet met 1 tot 9 beginnen
											// A length must start with a digit 1 to 9.
											isOK = false;
											break;
										}
									} else { //sub is O
										sub = Character.toString(myCode.charAt(2));
										if ((sub.equals("1")) || (sub.equals("2")) || (sub.equals("3")) ||
												(sub.equals("4")) || (sub.equals("5")) || (sub.equals("6")) ||
												(sub.equals("7")) || (sub.equals("8")) || (sub.equals("9"))) {
											if (myCode.length() > 3) {
												sub = Character.toString(myCode.charAt(3));
												if (sub.equals("1") || sub.equals("2") || sub.equals("3") ||
														sub.equals("4") || sub.equals("5") || sub.equals("6") ||
														sub.equals("7") || sub.equals("8") || sub.equals("9")) {
													//code: RO55
													if (myCode.length() > 4) {
														sub = Character.toString(myCode.charAt(4));
														if (sub.equals(".")) {
															//nog een cijfer achter de komma: RO55.5
															if (myCode.length() > 5) {
																sub = Character.toString(myCode.charAt(5));
																if (sub.equals("0") || sub.equals("1") 
																		|| sub.equals("2") || sub.equals("3")
																		|| sub.equals("4") || sub.equals("5") 
																		|| sub.equals("6") || sub.equals("7")
																		|| sub.equals("8") || sub.equals("9")) {
																	editor.putBoolean("r_geldig", true); 
																	editor.putBoolean("r_o", true);
																	editor.putFloat("r_ol", Float.valueOf(Character.toString(myCode.charAt(2))
																			+ Character.toString(myCode.charAt(3)) + Character.toString(myCode.charAt(4))
																			+ Character.toString(myCode.charAt(5))));
																	editor.commit();
																	if (myCode.length() > 6) {
																		myCode = myCode.substring(6);
																	} else {
																		break;
																	}
																} else {
																	//geen cijfer na de komma
																	isOK = false;
																	break;
																}
															} else {
																//code eindigt op de komma
																isOK = false;
																break;
															}
														} else {
															//RO55 gevolgd door een ander deel
															editor.putBoolean("r_geldig", true);
															editor.putBoolean("r_o", true);
															editor.putFloat("r_ol", Float.valueOf(Character.toString(myCode.charAt(2)) 
																	+ Character.toString(myCode.charAt(3))));
															editor.commit();
															myCode = myCode.substring(4);
														}//RO55.
													} else {
														//code eindigt op RO55
														editor.putBoolean("r_geldig", true);
														editor.putBoolean("r_o", true);
														editor.putFloat("r_ol", Float.valueOf(Character.toString(myCode.charAt(2)) 
																+ Character.toString(myCode.charAt(3))));
														editor.commit();
														break;
													}
												} else if (sub.equals(".")) {
													if (myCode.length() > 4) {
														sub = Character.toString(myCode.charAt(4));
														if (sub.equals("0") || sub.equals("1") 
																|| sub.equals("2") || sub.equals("3")
																|| sub.equals("4") || sub.equals("5") 
																|| sub.equals("6") || sub.equals("7")
																|| sub.equals("8") || sub.equals("9")) {
															//RO5.5
															editor.putBoolean("r_geldig", true); 
															editor.putBoolean("r_o", true);
															editor.putFloat("r_ol", Float.valueOf(
																	Character.toString(myCode.charAt(2)) 
																	+ Character.toString(myCode.charAt(3))
																	+ Character.toString(myCode.charAt(4))));
															editor.commit();
															if (myCode.length() > 5) {
																myCode = myCode.substring(5);
															} else {
																break;
															}
														} else {
															isOK = false;
															break;
														}
													} else {
														isOK = false;
														break;
													}
												} else {
													//RO5 gevolgd door een ander deel
													editor.putBoolean("r_geldig", true); 
													editor.putBoolean("r_o", true); //r ok
													editor.putFloat("r_ol", Float.valueOf(Character.toString(myCode.charAt(2)))); //lengte is ROl
													editor.commit();
													if (myCode.length() > 3) {
														myCode = myCode.substring(3);
													} else {
														break;
													}
												}
											} else {
												//code eindigt op RO5
												editor.putBoolean("r_geldig", true); 
												editor.putBoolean("r_o", true); //r ok
												editor.putFloat("r_ol", Float.valueOf(Character.toString(myCode.charAt(2)))); //lengte is ROl
												editor.commit();
												break;
											}
										} else {
											//lengte moet met 1 tot 9 beginnen
											isOK = false;
											break;
										}
									}
								} else {
									// After R only B or O is accepted.
									isOK = false; 
									break;
								}//sub is O of B
							} else { //geen verderlopende String
								// "R" or "RB" without a digit is invalid.
								isOK = false;
								break;
							}//myCode.length()>2
						} else if (sub.equals("V")) { //Code begint met V
							if (myCode.length() > 1) { //minstens 2 karakters
								sub = Character.toString(myCode.charAt(1));
								// V takes only 1 or 2.
								if (sub.equals("1") || sub.equals("2")) {   //als het 1 of twee is
									editor.putBoolean("v_geldig", true);
									editor.putInt("v_aantal", Integer.parseInt(Character.toString(myCode.charAt(1))));
									editor.commit();
									if (myCode.length() > 2) {
										myCode = myCode.substring(2); //eerste twee karakters weg
									} else { //de code is gedaan -> einde geval
										break;
									}
								} else {
									isOK = false; //alleen 1 of twee verschillen toegelaten.
									break;
								}
							} else { //code bevat enkel "V" -> ongeldig
								isOK = false;
								break;
							}
						} else if (sub.equals("T")) { //Code begint met T
							// T carries no count, so only the flag is stored.
							editor.putBoolean("t_geldig", true); //zet T op true
							editor.commit();
							if (myCode.length() > 1) { //nog karakters over
								myCode = myCode.substring(1); //haal T weg
							} else { //einde code
								break;
							}
						} else { //Code begint met een M
							// M must end the code. It may carry one count from 1 to 6, and
							// anything after "M<digit>" makes the code invalid, although m_aantal
							// is already stored by then.
							if (myCode.length() > 1) { //nog minstens twee karakters
								//nog mogelijke situaties controleren
								sub = Character.toString(myCode.charAt(1));
								if (sub.equals("1") || sub.equals("2") || sub.equals("3") || sub.equals("4")
										|| sub.equals("5") || sub.equals("6")) {
							 		editor.putBoolean("m_geldig", true);
							 		editor.putInt("m_aantal", Integer.parseInt(Character.toString(myCode.charAt(1))));
									editor.commit();
									if (myCode.length() > 2) {//nog meerdere karakters resterend
										isOK = false; //omdat er eigenlijk niets mag volgen.
									} 
									break; //en verder gevuld gezet 
								} else {
									isOK = false;
									break;
								}
							} else {
								// A bare M as the last character stores a count of 0.
								editor.putBoolean("m_geldig", true);
								editor.putInt("m_aantal", 0);
								editor.commit();
								if (myCode.length() > 2) {//nog meerdere karakters resterend
									isOK = false; //omdat er eigenlijk niets mag volgen.
								} 
								break; //en verder gevuld gezet 
							}
						}  	
					} else { //er is een fout teken opgedoken
						isOK = false;
						break;
					}
				}//Label
			} //einde while
		} else { //code heeft 0 karakters => Code niet ingevuld of foute code
			isOK = false;
		}

		// This check reads the stored flags, so it also covers R values stored by earlier calls,
		// and it can only turn the result false. RB1.5 parses but fails (1.5 < 1.9). RB14 passes
		// and RB14.5 fails.
		if (settings.getBoolean("r_geldig", false)) {
			//toegelaten grootte: 1.9 - 14
			float ragermaat;
			if (settings.getBoolean("r_b", false)) {
				//kijken wat de grootte is opgegeven
				ragermaat = settings.getFloat("r_bl", 0);
				if (ragermaat < 1.9f || ragermaat > 14f) {
					isOK = false;
				}
			}
			if (settings.getBoolean("r_o", false)) {
				//kijken wat de grootte is opgegeven
				ragermaat = settings.getFloat("r_ol", 0);
				if (ragermaat < 1.9f || ragermaat > 14f) {
					isOK = false;
				}
			}
		}
		return isOK;
	}

}
