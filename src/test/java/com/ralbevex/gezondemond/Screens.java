/*
 * Renders a laid-out view onto a white ARGB bitmap, writes it as a PNG and returns the absolute
 * path.
 */
package com.ralbevex.gezondemond;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes what a view shows as a PNG under target/screens/ and gives the file's path.
 */
final class Screens {

	private Screens() {}

	static String save(View view, String name) throws IOException {
		// Bitmap.createBitmap rejects a zero width or height, so the view must already be laid
		// out.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}
}
