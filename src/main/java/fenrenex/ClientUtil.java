/*
 * Shared client helpers: message dialogs that fall back to console output, the server address read
 * from a bundled resource file, and images loaded from classpath resources. It also holds the size
 * limits that ClientSocket and the image loader use.
 */
package fenrenex;

import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ClientUtil {
static final int MAX_SIZE_OF_DATA_TRANSFER = 10240;
static final String RESOURCE_FILENAME = "resource.res";
static final int MAXIMAGESIZE  = 7289568;

public final static void showMessage(JFrame frame,String msg) {
  try {
    JOptionPane.showMessageDialog(frame,msg);
  }
  catch(Exception f) {
    System.out.println("Exception Occured\n" + msg);
  }
}
public final static String getServerIPAddress() {
  try {
    InputStream filereader = ClientUtil.class.getResourceAsStream(RESOURCE_FILENAME);
    // A missing resource gives a null stream, so read throws and "" is returned.
    int c = filereader.read();
    String tmp = "";
    while(c != -1) {
      tmp += (char)c;
      c = filereader.read();
    }
    filereader.close();
    // Bytes are read one by one as characters, and the text after the first colon is returned:
    // "key:value" yields "value". Text with no colon makes index 1 fail, so "" is returned.
    return tmp.split(":")[1];
  }
  catch(Exception e) {
    System.out.println(e);
    e.printStackTrace();
  }
  return "";
}
static public ImageIcon readImage(String imagename) {
  try {
    InputStream filereader = ClientUtil.class.getResourceAsStream(imagename);
    System.gc();
    // An image must fit in 7289568 bytes; it is read to its end or to that size.
    byte image[] = new byte[MAXIMAGESIZE];
    // A missing image gives a null stream, so this throws and null is returned.
    filereader.readNBytes(image, 0, MAXIMAGESIZE);
    filereader.close();
    return new ImageIcon(image);
  }
  catch(Exception e) {
    System.out.println(e);
    e.printStackTrace();
  }
  return null;
}
}
