/*
 * Holds one problem's name, points, description and saved or compiled flags; static fields hold
 * the contest name and problem count.
 */
package fenrenex;

public class ClientProblems {
static String contestName;
static int numberOfProblems;
String problemName;
int problemPoints;
String problemDesc;
boolean compiled,saved;

public ClientProblems(String probName,int probPoints,String probDesc) {
  problemName = probName;
  problemPoints = probPoints;
  problemDesc = probDesc;
  saved = false;
  compiled = false;
}
}
