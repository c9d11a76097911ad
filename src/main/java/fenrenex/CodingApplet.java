/*
 * Applet whose init launches the Main application with null arguments.
 */
package fenrenex;

import java.awt.Graphics;

import javax.swing.JApplet;

/**
 * Starts Main from init.
 */
public class CodingApplet extends JApplet {
  public void init() {
    Main.main(null);
  }
  public void paint(Graphics g) {
    super.paint(g);
  }
}
