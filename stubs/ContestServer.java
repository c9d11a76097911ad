/*
 * Stand-in for the contest server that the client talks to; the real one is not to be had.
 * Written from the client's own calls. Serves port 8080 (ClientSocket) and port 8081
 * (serverMessage) on this machine, reads accounts.txt, contest.txt and problems.txt from the
 * folder given as the first argument (default: stubs), compiles with gcc, g++ and javac, and pushes
 * each line typed on its console to the logged-in clients: "start NAME", "stop", or plain text.
 * Start from the project's root: java stubs/ContestServer.java
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Loads accounts, the contest name and problems from text files in a folder, then serves each
 * connection on its own thread. Message connections log in and receive console lines pushed to
 * them. Request connections log in, get the contest name, then send commands, each after one line
 * that is read and ignored, to save, fetch, compile, test or submit a solution kept per user,
 * problem index and language. A run command is recorded only when compiling exits with 0, and
 * testing needs it. Tests stop after 10 seconds and keep at most 65536 bytes of output. Multi-line
 * bodies and replies end with the END line.
 */
public class ContestServer {
  static final String OK = "OK", INVALID = "INVALID", END = "chutiyapa";
  static final int MAX_OUTPUT = 65536;
  static Map<String, String> accounts = new ConcurrentHashMap<>();
  static List<String[]> problems = new ArrayList<>();
  static String contestName;
  // Keyed by user, problem index and language: the saved lines and the compiled run command.
  static Map<String, List<String>> solutions = new ConcurrentHashMap<>();
  static Map<String, List<String>> programs = new ConcurrentHashMap<>();
  static List<PrintWriter> listeners = new CopyOnWriteArrayList<>();

  public static void main(String args[]) throws Exception {
    Path dir = Path.of(args.length > 0 ? args[0] : "stubs");
    for (String line : Files.readAllLines(dir.resolve("accounts.txt"))) {
      String parts[] = line.trim().split("\\s+");
      if (parts.length == 2)
        accounts.put(parts[0], parts[1]);
    }
    contestName = Files.readAllLines(dir.resolve("contest.txt")).get(0).trim();
    String problem[] = null;
    for (String line : Files.readAllLines(dir.resolve("problems.txt"))) {
      if (line.startsWith("probName:")) {
        problem = new String[] {line.substring(9), "0", ""};
        problems.add(problem);
      } else if (line.startsWith("probPoints:"))
        problem[1] = line.substring(11).trim();
      else if (!line.startsWith("probDesc:"))
        problem[2] += line + "\n";
    }
    ServerSocket requests = new ServerSocket(8080), messages = new ServerSocket(8081);
    accept(messages, ContestServer::serveMessages);
    accept(requests, ContestServer::serveRequests);
    System.out.println("Contest server ready on ports 8080 and 8081: " + contestName);
    BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
    for (String line = console.readLine(); line != null; line = console.readLine()) {
      List<String> push = new ArrayList<>(List.of("MESSAGE"));
      if (line.startsWith("start ")) {
        contestName = line.substring(6);
        push.addAll(List.of("CONTEST_STARTED", contestName));
      } else if (line.equals("stop"))
        push.add("CONTEST_STOPPED");
      else
        push.add(line);
      push.add(END);
      for (PrintWriter out : listeners)
        out.println(String.join("\n", push));
    }
  }

  interface Handler {
    void serve(BufferedReader in, PrintWriter out) throws Exception;
  }

  static void accept(ServerSocket server, Handler handler) {
    new Thread(() -> {
      while (true) {
        try {
          Socket client = server.accept();
          new Thread(() -> {
            try (client) {
              handler.serve(new BufferedReader(new InputStreamReader(client.getInputStream())),
                  new PrintWriter(client.getOutputStream(), true));
            } catch (Exception e) {
              System.out.println(e);
            }
          }).start();
        } catch (Exception e) {
          System.out.println(e);
        }
      }
    }).start();
  }

  // Listeners are added before the OK, so no push after it is missed.
  static String login(BufferedReader in, PrintWriter out, boolean listen) throws Exception {
    if (!"LOGIN".equals(in.readLine()))
      return null;
    String user = in.readLine(), password = in.readLine();
    if (user == null || !accounts.containsKey(user) || !accounts.get(user).equals(password)) {
      out.println(INVALID);
      return null;
    }
    if (listen)
      listeners.add(out);
    out.println(OK);
    return user;
  }

  static void serveMessages(BufferedReader in, PrintWriter out) throws Exception {
    String user = login(in, out, true);
    if (user == null)
      return;
    try {
      for (String line = in.readLine(); line != null; line = in.readLine())
        if (line.equals("DOUBT"))
          System.out.println("DOUBT from " + user + ":\n" + String.join("\n", body(in)));
    } finally {
      listeners.remove(out);
    }
  }

  static List<String> body(BufferedReader in) throws Exception {
    List<String> lines = new ArrayList<>();
    for (String line = in.readLine(); line != null && !line.equals(END); line = in.readLine())
      lines.add(line);
    return lines;
  }

  static void send(PrintWriter out, String status, List<String> lines) {
    out.println(status);
    for (String line : lines)
      out.println(line);
    out.println(END);
  }

  static void serveRequests(BufferedReader in, PrintWriter out) throws Exception {
    String user = login(in, out, false);
    if (user == null)
      return;
    out.println(contestName);
    while (in.readLine() != null) {
      String command = in.readLine();
      if (command == null || command.equals("QUIT"))
        return;
      if (command.equals("GIVE_ME_PROBLEMS")) {
        List<String> lines = new ArrayList<>(List.of(String.valueOf(problems.size())));
        for (String problem[] : problems)
          lines.addAll(List.of("probName:" + problem[0], "probPoints:" + problem[1], "probDesc:",
              problem[2].stripTrailing()));
        send(out, OK, lines);
        continue;
      }
      if (command.equals("DOUBT")) {
        System.out.println("DOUBT from " + user + ":\n" + String.join("\n", body(in)));
        out.println(OK);
        continue;
      }
      String index = in.readLine(), language = in.readLine();
      String key = user + "/" + index + "/" + language;
      List<String> saved = solutions.get(key);
      boolean known = index != null && index.matches("\\d+") && Integer.parseInt(index) < problems.size()
          && List.of("C", "C++", "JAVA").contains(language);
      if (command.equals("SAVE")) {
        List<String> lines = body(in);
        // The client's println adds one line break after its text; it is not kept.
        if (!lines.isEmpty() && lines.get(lines.size() - 1).isEmpty())
          lines.remove(lines.size() - 1);
        if (known)
          solutions.put(key, lines);
        out.println(known ? OK : INVALID);
      } else if (command.equals("GIVE_MY_SOLUTION")) {
        if (saved == null)
          out.println("NO_SOLUTION");
        else
          send(out, OK, saved);
      } else if (command.equals("COMPILE")) {
        if (saved == null)
          send(out, INVALID, List.of("No solution is saved for this problem in " + language));
        else
          send(out, OK, compile(key, language, saved));
      } else if (command.equals("TEST")) {
        List<String> input = body(in);
        if (!programs.containsKey(key))
          send(out, INVALID, List.of("The program has not been compiled"));
        else {
          List<String> output = run(programs.get(key), input, dir(key));
          send(out, OK, output.get(0).equals("exit 0") ? output.subList(1, output.size()) : output);
        }
      } else if (command.equals("SUBMIT")) {
        if (saved != null)
          System.out.println("SUBMIT from " + user + ": problem " + index + " in " + language
              + ":\n" + String.join("\n", saved));
        out.println(saved != null ? OK : INVALID);
      } else
        out.println("UNKNOWN COMMAND");
    }
  }

  static File dir(String key) throws Exception {
    File dir = new File(System.getProperty("java.io.tmpdir"), "contest-server/" + key);
    dir.mkdirs();
    return dir;
  }

  static List<String> compile(String key, String language, List<String> lines) throws Exception {
    File dir = dir(key);
    String source = language.equals("JAVA") ? "Main.java" : language.equals("C") ? "main.c" : "main.cpp";
    Files.write(new File(dir, source).toPath(), lines);
    List<String> command = language.equals("JAVA") ? List.of("javac", source)
        : List.of(language.equals("C") ? "gcc" : "g++", "-o", "main", source);
    programs.remove(key);
    List<String> output = run(command, List.of(), dir);
    if (output.get(0).equals("exit 0")) {
      programs.put(key, language.equals("JAVA") ? List.of("java", "-cp", ".", "Main") : List.of("./main"));
      output.set(0, "Code Compiled Successfully");
    } else if (output.size() > 1)
      output.remove(0);
    return output;
  }

  // Runs a command in dir with the input on its standard input. The first line of the answer is
  // "exit" and its exit code, or the time limit; its output follows.
  static List<String> run(List<String> command, List<String> input, File dir) throws Exception {
    File log = new File(dir, "output.txt"), stdin = new File(dir, "input.txt");
    Files.write(stdin.toPath(), input);
    Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
        .redirectInput(stdin).redirectOutput(log).start();
    List<String> output = new ArrayList<>();
    if (!process.waitFor(10, TimeUnit.SECONDS)) {
      process.destroyForcibly().waitFor();
      output.add("Time Limit Exceeded");
    } else
      output.add("exit " + process.exitValue());
    byte data[] = Files.readAllBytes(log.toPath());
    String text = new String(data, 0, Math.min(data.length, MAX_OUTPUT), StandardCharsets.UTF_8);
    if (!text.isEmpty())
      output.addAll(List.of(text.split("\n")));
    output.removeIf(END::equals);
    return output;
  }
}
