/*
 * Checks the rules and error paths beneath the jobs through the same harness: over-long test
 * output, a missing saved solution, refused logins and a server that stops. The test that stops
 * the server always restarts it in finally, so later tests still find it running.
 */
package fenrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.Test;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends ClientHarness {

  /**
   * The program's 3000 lines are replaced by a single notice. The save that follows must still get
   * "Problem Saved", which shows the client read the whole reply and stayed in step with the
   * server.
   */
  @Test
  public void testOutputPastTheLimitIsCutAndTheStreamStaysInStep() throws Exception {
    login("alice@example.com", "alice123");
    type("#include <stdio.h>\nint main(){for(int i=0;i<3000;i++)printf(\"line %d\\n\",i);}");
    compile();
    answer();
    click("testButton");
    click("okButton");
    onEdt(() -> {});
    assertEquals("...Memory Limit Exceeded", ((JTextArea) get("testInputTextArea")).getText());
    click("saveButton");
    assertEquals("Problem Saved", answer());
  }

  @Test
  public void missingSavedSolutionIsEmptyAndNotSaved() throws Exception {
    login("bob@example.com", "bob123");
    JComboBox<?> box = get("problemNameBox");
    onEdt(() -> box.setSelectedIndex(1));
    assertEquals("", ((JTextArea) get("solutionArea")).getText());
    assertFalse(frame.problems[1].saved);
  }

  /**
   * Both a wrong password and empty fields give the same dialog. stopServer() clears the harness's
   * server field, so startServer() in finally really starts a new process.
   */
  @Test
  public void loginRefusedAndServerGone() throws Exception {
    login("alice@example.com", "wrong");
    assertEquals("Invalid username or password", answer());
    login("", "");
    assertEquals("Invalid username or password", answer());
    login("alice@example.com", "alice123");
    try {
      stopServer();
      click("saveButton");
      assertEquals("Problem not Saved", answer());
      close();
      login("alice@example.com", "alice123");
      assertEquals("Unable to connect to the server", answer());
      // Requests are still served, but the message connection is refused.
      try (java.net.ServerSocket requests = new java.net.ServerSocket(8080)) {
        login("alice@example.com", "alice123");
        assertEquals("Unable to connect to the server", answer());
      }
    } finally {
      startServer();
    }
  }

  @Test
  public void enterInsideIndentedTextRebuildsEveryLine() throws Exception {
    login("alice@example.com", "alice123");
    // "x\n\t\tab\nz" with Enter typed between a and b.
    type("x\n\t\ta\nb\nz");
    JTextArea area = get("solutionArea");
    // In "x\n\t\ta\nb\nz" index 6 is just before b. The two copied tabs move the caret to 8, and a
    // line break is added after z.
    onEdt(() -> area.setCaretPosition(6));
    press('\n');
    assertEquals("x\n\t\ta\n\t\tb\nz\n", area.getText());
    assertEquals(8, area.getCaretPosition());
  }
}
