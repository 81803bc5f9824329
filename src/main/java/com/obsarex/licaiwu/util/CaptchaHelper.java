/*
 * Picture captcha kept in one lazily created instance. createBitmap draws four random characters
 * with jitter and noise lines and remembers them as the current code; verify checks input against
 * that code. Each createBitmap call replaces the code, so only the most recent image can pass.
 */
package com.obsarex.licaiwu.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：生成随机码并画成图片，校验输入（不区分大小写）
 */
public class CaptchaHelper {
	
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 160;
	private static final int HEIGHT = 60;
	private static final int LINE_COUNT = 4;
	
	private static CaptchaHelper instance;
	private Random random = new Random();
	/**
	 * 当前图片上的验证码
	 */
	private String code;
	
	/**
	 * Created on first use; synchronized so two threads cannot each make an instance.
	 */
	public static synchronized CaptchaHelper getInstance() {
		if (instance == null) {
			instance = new CaptchaHelper();
		}
		return instance;
	}
	
	/**
	 * 生成新的验证码并画出图片，之前的验证码作废
	 */
	public Bitmap createBitmap() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			builder.append(CHARS[random.nextInt(CHARS.length)]);
		}
		// The code is stored before drawing, so verify always matches the image returned.
		code = builder.toString();
		
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xee, 0xee, 0xee));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Text is 40px tall on a 60px-high image.
		paint.setTextSize(HEIGHT * 2 / 3);
		paint.setFakeBoldText(true);
		// step is 160 / 5 = 32; character i starts at 16 + 32i plus up to 10px of jitter, so the
		// last starts between 112 and 122 and fits inside the 160px width.
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			// The baseline is 45 minus up to 9px, landing between 36 and 45.
			canvas.drawText(String.valueOf(code.charAt(i)), step / 2 + i * step + random.nextInt(step / 3),
					HEIGHT * 3 / 4 - random.nextInt(HEIGHT / 6), paint);
		}
		// 干扰线
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}
	
	public boolean verify(String input) {
		// Before the first createBitmap the code is null and verification fails. Input is trimmed
		// and compared ignoring case, so " ab3K" passes for "AB3k"; null input is not allowed.
		return code != null && code.equalsIgnoreCase(input.trim());
	}
	
	private int randomColor() {
		// Each channel stays below 160, keeping text and lines darker than the 0xee background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
