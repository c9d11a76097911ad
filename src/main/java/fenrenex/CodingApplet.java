package fenrenex;

import java.awt.Graphics;

import javax.swing.JApplet;

/**
 * Starts Main from init and again from every paint call.
 */
public class CodingApplet extends JApplet {
  public void init() {
    Main.main(null);
  }
  public void paint(Graphics g) {
    Main.main(null);
    new Main().show();
  }
}
