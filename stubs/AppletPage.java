// Stand-in for the browser page that hosts the JF2 applet (no browser runs applets any more):
// a page window holds the applet, calls init() and start() as a page does, shows it, and ends
// when closed. It leaves JF2.standalone alone, so the applet offers "detach applet".

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AppletPage {

    public static void main(String[] args) {

        Frame page = new Frame("applet page");

        page.addWindowListener(new WindowAdapter() {
            public void
            windowClosing(WindowEvent e) {
                // Exits without stop() or destroy(), which a browser calls first.
                System.exit(0);
            }
        });

        JF2 applet = new JF2();

        page.add("Center", applet);

        applet.init();
        applet.start();

        page.setSize(680, 470);
        page.setVisible(true);
    }
}
