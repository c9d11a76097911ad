/*
 * Holds one socket to the server on port 8081 and exchanges lines over it. authenticate sends
 * LOGIN, the username and the password, then reads a one-line reply. sendQuery sends the stored
 * username, DOUBT, the query and the closing marker line. run, on this thread, reads MESSAGE
 * blocks and shows them on the frame. The writer is static, so every instance writes to the socket
 * of the most recently built one.
 */
package fenrenex;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class serverMessage extends Thread{
	Socket socket;
	Main frame;
	BufferedReader reader;
	static PrintWriter writer;
	String username;
	String password;
	String response;
	public serverMessage(Main frame) throws Exception{
		try{
        		socket=new Socket(ClientUtil.getServerIPAddress(), 8081);
			this.frame=frame;
                	reader=new BufferedReader(new InputStreamReader(socket.getInputStream()));
                	writer=new PrintWriter(socket.getOutputStream(),true);
        	}
        	catch(Exception e){
            		System.out.println(e);
            		e.printStackTrace();
            		throw e;
        	}
	}
	/**
	 * The username is the one from the last authenticate call, and println prints "null" if there
	 * was none.
	 */
	boolean sendQuery(String query)
	{
		try{
			writer.println(username);
			writer.println("DOUBT");
			writer.println(query);
			writer.println("chutiyapa");
			// PrintWriter never throws on write errors, so checkError, which also flushes, is the
			// only failure signal.
			return !writer.checkError();
		}
		catch(Exception e)
		{
			System.out.println(e);
			e.printStackTrace();
			return false;
		}
	}
	boolean authenticate(String username,String password){
        	try{
			this.username=username;
			this.password=password;
            		writer.println("LOGIN");
            		writer.println(username);
            		writer.println(password);
            		// At end of stream readLine returns null, equals then throws, and the catch
            		// returns false.
            		response=reader.readLine();
            		if(!response.equals("OK"))
			{
				return false;
			}
			return true;
        	}
        	catch(Exception e)
		{
            		System.out.println(e);
            		e.printStackTrace();
			return false;
        	}
    }
	public void run(){
		try{
			// isConnected stays true after a close, so the loop ends only on null or an exception.
			while(socket.isConnected()){
			String line="";
			String reply="";
			line=reader.readLine();
			// end of stream: the server has closed the connection
			if(line==null)
				break;
			if(line.equals("MESSAGE")){
				line=reader.readLine();
				// each message body ends with the "chutiyapa" marker line
				if(line.equals("CONTEST_STARTED")){
					line=reader.readLine();
					while(!line.equals("chutiyapa")){
						reply+=line;
						line=reader.readLine();
					}
					// Body lines are joined with no separator, so "A" and "B" become "AB".
					frame.getProblemsFromTheServer(reply);
					ClientUtil.showMessage(frame,"Contest '"+reply+"' has been started");
				}
				else if(line.equals("CONTEST_STOPPED")){
					line=reader.readLine();
					while(!line.equals("chutiyapa"))
					{
						reply+=line;
						line=reader.readLine();
					}
					ClientUtil.showMessage(frame,"Contest has been stopped");
				}
				else{
					while(!line.equals("chutiyapa"))
					{
						reply+=line;
						line=reader.readLine();
					}
					ClientUtil.showMessage(frame,reply);
				}
			}
			}
		}
		catch(Exception e){
			System.out.println(e);
			e.printStackTrace();
		}
		finally{
			// Closing the socket ends both the reader and the writer.
			try{ socket.close(); } catch(Exception e){}
		}
	}
}
