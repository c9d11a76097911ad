/*
 * Drives each user job of the client end to end through ClientHarness: a test opens or logs in,
 * gets Main's components by field name through reflection, acts on them on the Swing event thread
 * and closes each option dialog the frame opens with answer(). The replies come from the server
 * process that the harness starts once and keeps for later tests. Tests read that server's log to
 * check submits and doubts, and write to its console to push messages. The harness's @After
 * disposes the frame after every test.
 */
package fenrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.Test;

/** One test a job, through the client's own frame and the server stand-in. */
public class JobsTest extends ClientHarness {
  /**
   * A C program that reads two integers and prints their sum, so the input "2 3" gives the output
   * "5\n".
   */
  static final String SUM = "#include <stdio.h>\nint main(){int a,b;scanf(\"%d %d\",&a,&b);printf(\"%d\\n\",a+b);}";

  /**
   * Any component that is neither a JLabel nor a JTextArea fails here with a ClassCastException.
   */
  String text(String field) throws Exception {
    Object c = get(field);
    return c instanceof JLabel ? ((JLabel) c).getText() : ((JTextArea) c).getText();
  }

  /**
   * Only opens the frame, without logging in, so the authentication panel should still be the one
   * showing.
   */
  @Test
  public void opensOnTheAuthenticationPanel() throws Exception {
    open();
    assertEquals("PCHS Client", frame.getTitle());
    assertTrue(((java.awt.Component) get("authenticationPanel")).isShowing());
    assertTrue(((java.awt.Component) get("jButton1")).isShowing());
  }

  /**
   * login() queues the click and then waits on an empty event-thread task, so the login handler
   * has run before these checks.
   */
  @Test
  public void loginLoadsTheContestAndItsProblems() throws Exception {
    login("alice@example.com", "alice123");
    assertTrue(((java.awt.Component) get("codingPanel")).isShowing());
    assertEquals("Winter Warmup", text("contestNameLabel"));
    JComboBox<?> box = get("problemNameBox");
    assertEquals(2, box.getItemCount());
    assertEquals("Echo Lines", box.getItemAt(1));
    assertEquals("Points: 10", text("pointsLabel"));
    assertEquals("Read two integers a and b from the input.\nPrint their sum on one line.\n"
        + "Example: for \"2 3\" print 5.", text("problemArea"));
  }

  /**
   * answer() waits for the save dialog and closes it, so the save has finished before the switch
   * to problem 0. Coming back to problem 1 reloads the saved text, which now ends in a line break
   * that the typed "echo" did not have.
   */
  @Test
  public void pickingAProblemShowsItAndItsSavedSolution() throws Exception {
    login("alice@example.com", "alice123");
    JComboBox<?> box = get("problemNameBox");
    onEdt(() -> box.setSelectedIndex(1));
    type("echo");
    click("saveButton");
    answer();
    onEdt(() -> box.setSelectedIndex(0));
    assertFalse(text("solutionArea").contains("echo"));
    onEdt(() -> box.setSelectedIndex(1));
    assertEquals("Points: 20", text("pointsLabel"));
    assertEquals("Print every line of the input back, in the same order.\n", text("problemArea"));
    assertEquals("echo\n", text("solutionArea"));
  }

  /**
   * After a save, choosing another language must clear the problem's saved flag. Compile must then
   * save again before compiling, so compile() expects "Problem Saved" and the next dialog is the
   * compiler's output.
   */
  @Test
  public void changingLanguageMakesCompileSaveFirst() throws Exception {
    login("alice@example.com", "alice123");
    type("public class Main { public static void main(String[] a) { System.out.println(1); } }");
    click("saveButton");
    answer();
    JComboBox<?> languages = get("languageBox");
    onEdt(() -> languages.setSelectedItem("JAVA"));
    assertFalse(frame.problems[0].saved);
    compile();
    assertEquals("Code Compiled Successfully\n", answer());
  }

  /**
   * type() puts "\tx\n" in the area and passes the final '\n' through the key listener. The
   * listener copies the line's leading tab after the break, and the caret ends at 4, just after
   * that tab.
   */
  @Test
  public void enterKeepsTheLeadingTabs() throws Exception {
    login("alice@example.com", "alice123");
    type("\tx\n");
    JTextArea area = get("solutionArea");
    assertEquals("\tx\n\t\n", area.getText());
    assertEquals(4, area.getCaretPosition());
  }

  @Test
  public void saveStoresTheSolution() throws Exception {
    login("alice@example.com", "alice123");
    type("int main(){}");
    click("saveButton");
    assertEquals("Problem Saved", answer());
    assertTrue(frame.problems[0].saved);
  }

  /**
   * The compiled flag follows the first line of the output: a warning still starts with the
   * success line, so the flag is set, while a missing semicolon clears it. The last text differs
   * from the saved one, so Compile must try to save first, and with saves refused no compile
   * request may go out.
   */
  @Test
  public void compileShowsTheOutputAndSetsTheFlagFromItsFirstLine() throws Exception {
    login("alice@example.com", "alice123");
    type("#warning careful\nint main(){return 0;}");
    compile();
    String output = answer();
    assertTrue(output, output.startsWith("Code Compiled Successfully\n") && output.contains("careful"));
    assertTrue(frame.problems[0].compiled);
    type("int main(){return 0}");
    compile();
    assertTrue(answer().contains("error"));
    assertFalse(frame.problems[0].compiled);
    type("int main(){return 1;}");
    clickWithSavesRefused("compileButton");
  }

  /**
   * Clicking OK before any compile only shows a dialog, and Cancel closes the input panel again.
   * After a compile, the output "5\n" replaces the input "2 3" in the same area and the label
   * changes. A second OK hides the panel and makes the area editable again.
   */
  @Test
  public void testRunsTheCompiledProgramOnTheInput() throws Exception {
    login("alice@example.com", "alice123");
    click("testButton");
    click("okButton");
    assertEquals("Please compile the Program first", answer());
    click("cancelButton");
    type(SUM);
    compile();
    answer();
    click("testButton");
    JTextArea input = get("testInputTextArea");
    onEdt(() -> input.setText("2 3"));
    click("okButton");
    onEdt(() -> {});
    assertEquals("5\n", input.getText());
    assertEquals("The Output:", text("jLabel7"));
    click("okButton");
    onEdt(() -> {});
    assertFalse(((java.awt.Component) get("testInputPanel")).isVisible());
    assertTrue(input.isEditable());
    assertEquals("Enter Test Input", text("jLabel7"));
  }

  /**
   * Submit saves before it sends, and the server logs the submit under the account, problem 0 and
   * the language C.
   */
  @Test
  public void submitSavesAndSends() throws Exception {
    login("alice@example.com", "alice123");
    type(SUM);
    click("submitButton");
    assertEquals("Problem Saved", answer());
    waitFor(() -> serverLog.contains("SUBMIT from alice@example.com: problem 0 in C:"));
    clickWithSavesRefused("submitButton");
  }

  @Test
  public void doubtIsSentToTheAdmin() throws Exception {
    login("alice@example.com", "alice123");
    click("askDoubtButton");
    waitFor(() -> frame.doubtDialog != null && frame.doubtDialog.isShowing());
    onEdt(() -> frame.doubtArea.setText("Is the input one line?"));
    click(frame.submitDoubtButton);
    assertTrue(answer().startsWith("Your doubt has been received."));
    waitFor(() -> serverLog.contains("Is the input one line?"));
  }

  @Test
  public void aboutShowsTheVersion() throws Exception {
    login("alice@example.com", "alice123");
    click("aboutButton");
    assertTrue(answer().contains("1.0.1.0000(beta)"));
  }

  /**
   * exit is trapped by a SecurityManager: checkPermission allows everything, and checkExit records
   * the status and throws so the test JVM keeps running. The manager is always removed in finally.
   * The read timeout makes the final readLine fail rather than hang, and its null shows the server
   * closed the request connection after QUIT.
   */
  @Test
  public void logoutSendsQuitAndExits() throws Exception {
    login("alice@example.com", "alice123");
    List<Integer> exits = new CopyOnWriteArrayList<>();
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(java.security.Permission p) {
      }
      public void checkExit(int status) {
        exits.add(status);
        throw new SecurityException("exit trapped");
      }
    });
    try {
      click("logoutButton");
      assertEquals("Are you sure you want to logout?", answer());
      waitFor(() -> !exits.isEmpty());
    } finally {
      System.setSecurityManager(null);
    }
    assertEquals(List.of(0), exits);
    frame.socket.client.setSoTimeout(20000);
    assertNull(frame.socket.reader.readLine());
  }

  /**
   * Each console line is pushed to logged-in clients. "start NAME" renames the contest and reloads
   * its 2 problems, "stop" gives its own dialog, and any other text is shown as it is. The last
   * start restores the first contest name for later tests, because the server keeps its state
   * between tests.
   */
  @Test
  public void serverMessagesAreShown() throws Exception {
    login("alice@example.com", "alice123");
    console.println("start Spring Cup");
    assertEquals("Contest 'Spring Cup' has been started", answer());
    assertEquals("Spring Cup", text("contestNameLabel"));
    assertEquals(2, ((JComboBox<?>) get("problemNameBox")).getItemCount());
    console.println("stop");
    assertEquals("Contest has been stopped", answer());
    console.println("Lunch at noon");
    assertEquals("Lunch at noon", answer());
    console.println("start Winter Warmup");
    answer();
  }

  /**
   * The timer is found as the first component of the frame titled "Timer". Seeing 00:59:20 and
   * then 00:59:19 shows it counts down by one second. 3661 seconds is 1×3600 + 1×60 + 1, so it
   * shows 01:01:01.
   */
  @Test
  public void timerCountsDownInHoursMinutesAndSeconds() throws Exception {
    ATimer.main(null);
    ATimer timer[] = new ATimer[1];
    waitFor(() -> {
      for (Frame f : Frame.getFrames())
        if (f.getTitle().equals("Timer") && f.isShowing())
          timer[0] = (ATimer) ((javax.swing.JFrame) f).getContentPane().getComponent(0);
      return timer[0] != null;
    });
    waitFor(() -> "00:59:20".equals(timer[0].getTime()));
    waitFor(() -> "00:59:19".equals(timer[0].getTime()));
    onEdt(() -> javax.swing.SwingUtilities.getWindowAncestor(timer[0]).dispose());
    ATimer hours = new ATimer(3661);
    hours.start();
    waitFor(() -> "01:01:01".equals(hours.getTime()));
  }

  /**
   * System.out is replaced by a stream that only counts bytes and is always restored in finally.
   * The thread named "ABC" must have printed something and must end within 15 seconds.
   */
  @Test
  public void testingClassStopsThePrintingThread() throws Exception {
    PrintStream out = System.out;
    long printed[] = new long[1];
    System.setOut(new PrintStream(new OutputStream() {
      public void write(int b) {
        printed[0]++;
      }
    }));
    try {
      TestingClass.main(null);
      Thread printer = Thread.getAllStackTraces().keySet().stream()
          .filter(t -> t.getName().equals("ABC")).findFirst().get();
      printer.join(15000);
      assertFalse(printer.isAlive());
    } finally {
      System.setOut(out);
    }
    assertTrue(printed[0] > 0);
  }

  /**
   * init() must open exactly one visible Main frame, titled as the login window is.
   */
  @Test
  public void appletInitOpensTheClient() throws Exception {
    CodingApplet applet = new CodingApplet();
    applet.init();
    Frame opened[] = new Frame[1];
    waitFor(() -> {
      for (Frame f : Frame.getFrames())
        if (f instanceof Main && f.isShowing())
          opened[0] = f;
      return opened[0] != null;
    });
    assertEquals("PCHS Client", opened[0].getTitle());
    // A repaint opens no more windows.
    onEdt(() -> applet.paint(new java.awt.image.BufferedImage(1, 1, 1).getGraphics()));
    onEdt(() -> {});
    assertEquals(1, java.util.Arrays.stream(Frame.getFrames()).filter(f -> f instanceof Main && f.isShowing()).count());
    onEdt(opened[0]::dispose);
  }

  @Test
  public void callerApi() throws Exception {
    assertEquals("localhost", ClientUtil.getServerIPAddress());
    assertEquals(800, ClientUtil.readImage("clientbackground.jpg").getIconWidth());
    ClientSocket socket = new ClientSocket();
    assertTrue(socket.authenticate("alice@example.com", "alice123"));
    assertTrue(socket.sendDoubtToServer("Can I use C++17?"));
    waitFor(() -> serverLog.contains("Can I use C++17?"));
    socket.client.close();
  }
}
