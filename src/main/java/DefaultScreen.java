/*
 * Empty TouchCanvas subclass that ignores pointer holds, area actions and painting.
 */
import javax.microedition.lcdui.Graphics;

final class DefaultScreen extends TouchCanvas {

	final void onPointerHold(int x, int y) {
	}

	public final void paint(Graphics g) {
	}

	final void onAreaAction(HitArea area) {
	}
}
