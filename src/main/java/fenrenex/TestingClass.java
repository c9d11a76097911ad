/*
 * Starts a worker thread that prints 1 over and over and a second thread that sleeps ten seconds
 * and then interrupts the worker, so the printing stops after about ten seconds.
 */
package fenrenex;

public class TestingClass {
    public static void main(String arg[]){
        try{
            Thread t=new Thread("ABC"){
                public void run(){
                    // isInterrupted reads the flag without clearing it, and this check is the
                    // loop's only way out.
                    while(!isInterrupted())
                        System.out.println(1);
                }
            };
            Thread killer=new Thread(){
                public void run(){
                    try{
                    Thread.sleep(10000);
                    t.interrupt();
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            };
            t.start();
            killer.start();
        }
        catch(Exception e){
            System.out.println(e);
            e.printStackTrace();
        }
    }
}
