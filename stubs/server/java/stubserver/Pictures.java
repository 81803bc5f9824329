package stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** Small generated PNGs in place of the server's pictures (banners, documents, captchas). */
public final class Pictures {

	private Pictures() {
	}

	/** A w x h picture in a colour taken from the text, with the text written in its middle. */
	public static byte[] png(int w, int h, String text) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.getHSBColor((text.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		int size = h / 4;
		do {
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size--));
		} while (size > 8 && g.getFontMetrics().stringWidth(text) > w * 9 / 10);
		int tw = g.getFontMetrics().stringWidth(text);
		g.drawString(text, (w - tw) / 2, (h + g.getFontMetrics().getAscent()) / 2);
		g.dispose();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
