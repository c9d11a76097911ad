package fenrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.Timeout;

/**
 * Starts the server stand-in of stubs/ from its README command once, and drives a real Main frame
 * through its own components, answering the message dialogs it opens.
 */
public abstract class ClientHarness {
  static Process server;
  static PrintWriter console;
  static final List<String> serverLog = new CopyOnWriteArrayList<>();
  Main frame;
  @Rule
  public Timeout timeout = Timeout.seconds(90);

  @BeforeClass
  public static void startServer() throws Exception {
    if (server != null)
      return;
    server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ContestServer.java")
        .redirectErrorStream(true).start();
    console = new PrintWriter(server.getOutputStream(), true);
    BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
    new Thread(() -> {
      try {
        for (String line = out.readLine(); line != null; line = out.readLine())
          serverLog.add(line);
      } catch (Exception e) {
      }
    }).start();
    Runtime.getRuntime().addShutdownHook(new Thread(server::destroyForcibly));
    waitFor(() -> serverLog.stream().anyMatch(l -> l.contains("ready")));
  }

  static void stopServer() throws Exception {
    server.destroyForcibly().waitFor();
    server = null;
    serverLog.clear();
  }

  static void waitFor(BooleanSupplier condition) throws Exception {
    for (int i = 0; i < 400 && !condition.getAsBoolean(); i++)
      Thread.sleep(50);
    assertTrue("timed out", condition.getAsBoolean());
  }

  @SuppressWarnings("unchecked")
  <T> T get(String field) throws Exception {
    java.lang.reflect.Field f = Main.class.getDeclaredField(field);
    f.setAccessible(true);
    return (T) f.get(frame);
  }

  void click(String button) throws Exception {
    click((AbstractButton) get(button));
  }

  void click(AbstractButton button) {
    SwingUtilities.invokeLater(button::doClick);
  }

  void onEdt(Runnable action) throws Exception {
    SwingUtilities.invokeAndWait(action);
  }

  /** Waits for the frame's next option dialog, answers it with OK and returns its message. */
  String answer() throws Exception {
    JOptionPane pane[] = new JOptionPane[1];
    waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && w.getOwner() == frame
            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
          pane[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
      return pane[0] != null;
    });
    onEdt(() -> pane[0].setValue(JOptionPane.OK_OPTION));
    waitFor(() -> !pane[0].isShowing());
    return pane[0].getMessage().toString();
  }

  void open() throws Exception {
    onEdt(() -> {
      frame = new Main();
      frame.setVisible(true);
    });
  }

  void login(String user, String password) throws Exception {
    if (frame == null)
      open();
    javax.swing.JTextField userField = get("usernameField"), passwordField = get("passwordField");
    onEdt(() -> {
      userField.setText(user);
      passwordField.setText(password);
    });
    click("jButton1");
    onEdt(() -> {});
  }

  /** Puts the text in the solution area as typing it would, the last character through the key listener. */
  void type(String text) throws Exception {
    JTextArea area = get("solutionArea");
    onEdt(() -> area.setText(text));
    press(text.charAt(text.length() - 1));
  }

  /** Hands a typed character to the solution area's own key listener, as typing it at the caret does. */
  void press(char c) throws Exception {
    JTextArea area = get("solutionArea");
    onEdt(() -> {
      for (KeyListener l : area.getKeyListeners())
        l.keyTyped(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
    });
  }

  /** Clicks Compile on an unsaved solution: it is saved first, then compiled. */
  void compile() throws Exception {
    click("compileButton");
    assertEquals("Problem Saved", answer());
  }

  /** Clicks the button on a connection whose saves the server refuses: no compile or submit may follow. */
  void clickWithSavesRefused(String button) throws Exception {
    List<String> requests = new CopyOnWriteArrayList<>();
    frame.socket.client.close();
    frame.socket = new ClientSocket() {
      boolean saveSolution(String language, String solution, int problemIndex) {
        return false;
      }
      String compileSolution(String language, int problemIndex) {
        requests.add("COMPILE");
        return "";
      }
      boolean submitSolution(String language, int problemIndex) {
        requests.add("SUBMIT");
        return true;
      }
    };
    click(button);
    assertEquals("Problem not Saved", answer());
    onEdt(() -> {});
    assertTrue(requests.isEmpty());
  }

  @After
  public void close() throws Exception {
    if (frame == null)
      return;
    try {
      frame.socket.client.close();
      frame.message.socket.close();
    } catch (NullPointerException e) {
    }
    onEdt(frame::dispose);
    frame = null;
  }
}
