/*
 * Counts down from a given number of seconds on its own thread, showing the remaining time as
 * hh:mm:ss in a blue label with a lowered border. The constructor only builds the thread, start()
 * runs it, and getTime() returns the label's current text.
 */
package fenrenex;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class ATimer extends JLabel implements Runnable{
  int startTime,currentTime;
  Thread timerThread;
  ATimer(int t) {
    startTime = t;
    currentTime = t;
    timerThread = new Thread(this,"timer");
    setForeground(Color.BLUE);
    setBorder(new BevelBorder(BevelBorder.LOWERED));
  }
  public void run() {
    // The loop also shows 00:00:00 when currentTime is 0, then stops once it drops to -1.
    while(currentTime >= 0) {
      int hours = currentTime / 3600;
      int min = currentTime / 60 - hours * 60;
      // Example: 3560 s gives hours 0, min 59 and sec 3560 - 3540 = 20, shown as 00:59:20.
      int sec = currentTime - (min * 60) - (hours * 3600);
      String time = (hours<10?"0":"")+hours+":"+(min<10?"0":"")+min+":"+(sec<10?"0":"")+sec;
      // The label is changed on the event dispatch thread.
      SwingUtilities.invokeLater(() -> setText(time));
      currentTime--;
      try {
        Thread.sleep(1000);
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
  }
  public String getTime() {
    return getText();
  }
  public void start() {
    timerThread.start();	
  }
  public static void main(String args[]) {
    JFrame frm = new JFrame("Timer");
    ATimer t = new ATimer(3560);
    frm.getContentPane().add(t);
    frm.setSize(new Dimension(100,100));
    frm.show();
    new Thread(t,"timer").start();
  }
}
