/*
 * Talks to the contest server over a line-based text protocol on port 8080, at the address that
 * ClientUtil reads from its resource file. Login sends LOGIN and the credentials. Every later
 * request starts with the stored username line and a command word, and multi-line bodies and
 * replies end with a TERMINATION_STRING line. getProblems fills the problems array, and
 * compileSolution and getSavedSolution index into it, so it must run before them. Most methods
 * catch any exception, print it and return false, null or an empty string.
 */
package fenrenex;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class ClientSocket  {
Socket client;
PrintWriter writer;
BufferedReader reader;
String username,password;
static final String OK = "OK",BUSY = "BUSY", INVALID = "INVALID",UNKNOWN_COMMAND = "UNKNOWN COMMAND",GIVE_ME_PROBLEMS = "GIVE_ME_PROBLEMS",GIVE_ME_RULES = "GIVE_ME_RULES",SAVE = "SAVE",COMPILE = "COMPILE",TEST = "TEST",SUBMIT = "SUBMIT",DOUBT = "DOUBT",QUIT = "QUIT",LOGIN = "LOGIN",TERMINATION_STRING = "chutiyapa",GIVE_MY_SOLUTION = "GIVE_MY_SOLUTION";
String response;
ClientProblems problems[];

public ClientSocket() throws Exception {
  client = new Socket(ClientUtil.getServerIPAddress(),8080);
  writer = new PrintWriter(client.getOutputStream(),true);
  reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
}


boolean authenticate(String username,String password) {
  try {
    this.username = username;
    this.password = password;
    writer.println(LOGIN);
    writer.println(username);
    writer.println(password);
    response = reader.readLine();
    // A closed stream makes readLine return null, so equals throws and the catch returns false.
    if(!response.equals(OK))
      return false;
    else {
      // After OK, the server sends the contest name on the next line.
      ClientProblems.contestName = reader.readLine();
      return true;
    }
  }
  catch(Exception e) {
    System.out.println(e);
    e.printStackTrace();
    return false;
    }
    }

    ClientProblems[] getProblems() {
      try {
        writer.println(username);
        writer.println(GIVE_ME_PROBLEMS);
        response = reader.readLine();
        // The first reply line goes into response unchecked; the second is the problem count.
        ClientProblems.numberOfProblems = Integer.parseInt(reader.readLine());
        String tmp = "\n",line;
        String templines[];
        line = reader.readLine();
        String problemsStr[];
        while(!line.equals(TERMINATION_STRING)) {
          tmp += line +'\n';
          line = reader.readLine();
        }
        // tmp starts with a newline so that a problem in the first line also splits on
        // "\nprobName:"; piece 0 holds whatever comes before the first problem and is skipped.
        problemsStr = tmp.split("\nprobName:");
        // The array size comes from the number of pieces, not from numberOfProblems.
        problems	= new ClientProblems[problemsStr.length - 1];
        for(int i = 1;i<=problems.length;i++) {
          // The limit of 4 keeps any newlines in the description: part 0 is the name, part 1 is
          // "probPoints:" plus a number, part 2 is not used, and part 3 is the rest. Example:
          // "A\nprobPoints:10\nx\ntext" gives name A, 10 points and description "text".
          templines = problemsStr[i].split("\n",4);
          problems[i-1] = new ClientProblems(templines[0],Integer.parseInt(templines[1].substring("probPoints:".length())),templines[3]);
        }
        return problems;
      }
      catch(Exception e) {
        System.out.println(e);
        e.printStackTrace();
        return null;
      }
    }
    boolean saveSolution(String language,String solution,int problemIndex) {
      //returns boolean value of whether the code has been saved on the server side or not
      try {
        writer.println(username);
        writer.println(SAVE);
        writer.println(problemIndex);
        writer.println(language);
        writer.println(solution);
        // The solution may span many lines, so the terminator line marks where it ends.
        writer.println(TERMINATION_STRING);
        response = reader.readLine();
        if(response.equals(OK))
          return true;
        else
          return false;
      }
      catch(Exception e) {
        System.out.println(e);
        e.printStackTrace();
        return false;
      }
    }
    String compileSolution(String language,int problemIndex) {
      try {
        writer.println(username);
        writer.println(COMPILE);
        writer.println(problemIndex);
        writer.println(language);
        response = reader.readLine();
        String output = "";
        String line = reader.readLine();
        // Only an exact match on the first reply line sets compiled; that line is also returned in
        // the output. problemIndex must be inside the loaded problems array.
        if(line.equals("Code Compiled Successfully"))
          problems[problemIndex].compiled = true;
        else
          problems[problemIndex].compiled = false;
        while(!line.equals(TERMINATION_STRING)) {
          output += line +'\n';
          line = reader.readLine();
        }
        return output;
      }
      catch(Exception e) {
        System.out.println(e);
        e.printStackTrace();
        return null;
      }
    }
    String testSolution(String testInput,String language,int problemIndex) {
      try {
        writer.println(username);
        writer.println(TEST);
        writer.println(problemIndex);
        writer.println(language);
        writer.println(testInput);
        writer.println(TERMINATION_STRING);
        response = reader.readLine();
        String output = "";
        String line = reader.readLine();
        boolean flag = true;
        while(!line.equals(TERMINATION_STRING)) {
          // Once the output passes 10240 characters it is replaced by the notice, and flag stops
          // further appends. Lines are still read up to the terminator so that the next request
          // starts in step with the stream.
          if(output.length() > ClientUtil.MAX_SIZE_OF_DATA_TRANSFER){
            output = "...Memory Limit Exceeded";
            flag = false;
          }
          else {
            if(flag)
              output += line+'\n';
          }
          line = reader.readLine();
        }
        return output;
      }
      catch(Exception e) {
        System.out.println(e);
        e.printStackTrace();
        return "";
      }
    }
    String getSavedSolution(String language,int problemIndex) {
      try {
        writer.println(username);
        writer.println(GIVE_MY_SOLUTION);
        writer.println(problemIndex);
        writer.println(language);
        response = reader.readLine();
        // On a reply other than OK, no body is read.
        if(!response.equals(OK))
          return "";
        else {
// The saved flag is set as soon as the server answers OK, before the body is read.
problems[problemIndex].saved = true;
                                          String output = "";
                                          String line = reader.readLine();
                                          while(!line.equals(TERMINATION_STRING)) {
                                          output += line+'\n';
                                          line = reader.readLine();
                                          }
                                          return output;
      }
    }
    catch(Exception e) {
      System.out.println(e);
      e.printStackTrace();
      return "";
    }
}

boolean submitSolution(String language,int problemIndex) {
  try {
    writer.println(username);
    writer.println(SUBMIT);
    writer.println(problemIndex);
    writer.println(language);
    // Only the single reply line is read; any exception gives false without being printed.
    response = reader.readLine();
    if(!response.equals(OK))
      return false;
    else
      return true;
  }
  catch(Exception e) {
    return false;
  }
}
void logout() {
  try {
    writer.println(username);
    // No reply is read after QUIT.
    writer.println(QUIT);
  }
  catch(Exception e) {
    System.out.println(e);
    e.printStackTrace();
  }
}

public boolean sendDoubtToServer(String doubt) {
  writer.println(username);
  writer.println(DOUBT);
  writer.println(doubt);
  writer.println(TERMINATION_STRING);
  try {
    // The reply is read directly instead of into response.
    String line = reader.readLine();
    if(line.equals(OK))
      return true;
    else
                  return false;
              }
              catch(Exception e ) {
              return false;
            }
      }
}
