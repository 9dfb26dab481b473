package jdev;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the host calls: creates the game canvas, shows it and starts its thread.
 */
public final class GameMidlet extends MIDlet {
    protected GameApp app;

    protected void startApp() {
        if (this.app == null) {
            this.app = new GameApp(this);
            Display.getDisplay(this).setCurrent(this.app);
            new Thread(this.app).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (this.app != null) {
            this.app.running = false;
        }
    }
}
