/*
 * Does an applet host's part for fenrenex.CodingApplet: creates it and calls init() and start().
 * Run with the built jar on the class path:
 * java -cp target/contest-client-1.0.1.jar examples/AppletHost.java
 */
public class AppletHost {
  public static void main(String args[]) {
    fenrenex.CodingApplet applet = new fenrenex.CodingApplet();
    applet.init();
    applet.start();
  }
}
