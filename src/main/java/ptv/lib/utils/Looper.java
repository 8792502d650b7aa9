/*
 * Runs queued work on background threads through one shared instance. fireEvents appends tasks to
 * a FIFO vector. A dispatcher started by startThread polls every 100 ms and starts a worker while
 * tasks wait and fewer than miMaxThreads workers are counted. Each worker takes tasks from the
 * head, runs the ServiceImpl registered under the task's id, pauses two seconds, and exits once
 * the vector is empty.
 */
package ptv.lib.utils;

import java.util.Vector;

public class Looper {
	private static Looper mMainLooper = null;
	public int miMaxThreads = 7;
	int miCurrentCount = 0;
	Vector mvecTasks = new Vector();
	boolean mbStopThread = false;
	ParentLooper mThread = null;
	public Registrar mRegistrar = new Registrar();
	
	protected Looper() {
		
	}
	 /**
	  * True once the counted workers reach the limit, e.g. 7 running with miMaxThreads at 7.
	  */
	 public boolean isQueuing() {
		 return miCurrentCount >= miMaxThreads;
	 }
	 
	 public static Looper getInstance() {
    	if (mMainLooper == null) {
    		mMainLooper = new Looper();
    	}
    	return mMainLooper;
    }
	 
	 public boolean isLooperStopped() {
		 return mbStopThread;
	 }
	 
	 public void fireEvents(int id, Object Params, AsyncHandler handler) {
		 mvecTasks.addElement(new CustomMessage(id, Params, handler));
	 }
	 
	 public int getVectorSize() {
		 return mvecTasks.size();
	 }
	 
	 public boolean isVectorEmpty() {
		 return getVectorSize() == 0;
	 }
	 
	 public void registerService(int id, Object obj) {
		 mRegistrar.RegisterService(id, obj);
	 }
	 
	 /**
	  * Synchronized so two workers never take the same task; a null result tells the worker to
	  * exit.
	  */
	 synchronized CustomMessage getTask() {
		 CustomMessage message ;
		 if(mvecTasks.size()>0) {
			  message = (CustomMessage)mvecTasks.elementAt(0);
			  mvecTasks.removeElementAt(0);
		 } else {
			  message = null;
		 }
		 return message;
	 }
	 
     synchronized void incrementCount() {   
     	miCurrentCount++;
     }    
     
     synchronized void decrementCount() {   
     	miCurrentCount--;
     }
	
     /**
      * Only the first call creates the dispatcher, so calling again after stopThread starts
      * nothing.
      */
     public void startThread() {
    	 if (mThread == null) {
	    	 mThread = new ParentLooper();
	    	 mThread.start();
    	 }
     }
     
     /**
      * Only the dispatcher reads this flag; running workers keep draining the queue.
      */
     public void stopThread() {
    	 mbStopThread = true;
     }
	class ParentLooper extends Thread {
		 public void run() {
			 ChildLooper childLooper;
			  
				// Polls the queue and starts a worker while below the thread limit
				while(true){
					try {
						this.sleep(100);
						if(mbStopThread){
							break;
						}
						if(!isVectorEmpty()){
							
							if(miCurrentCount<miMaxThreads) {
								childLooper = new ChildLooper();
								childLooper.start();
								
							}
						}
					} catch(Exception e) {									
					}
				}
			}
	}
	class ChildLooper extends Thread {
		 
		 int miThreadNo;
		 CustomMessage mcusMsg = null;
		  
		 boolean m_bIsRunning = true;
		 
		 public void run()	{
			incrementCount();
			int iThreadTaskCount = 0;
			// Runs queued tasks until the queue is empty
			while(true) {
				try {
					mcusMsg = getTask();
					if(mcusMsg==null)
						break;
					mcusMsg.initParams();
					mcusMsg.executeTask();
					iThreadTaskCount++;
					this.sleep(1000*2); 									
				} catch(InterruptedException e) {
					
				} catch(RuntimeException e) {
					// The worker ends with the failed task, so it leaves the count first.
					decrementCount();
					throw e;
				}
			}
			
			   decrementCount();
			}
		 
		 boolean isRunning() {
		  return m_bIsRunning;
		 }
	}
		
	
	class CustomMessage{
		String mid;
		ServiceImpl sImplementor;
		Object  mParams;
		AsyncHandler mhandler; 
		
		CustomMessage(int pid,Object pParams, AsyncHandler pHandler){
			// Kept as a string to match Registrar keys, which are String.valueOf of the int id.
			mid = String.valueOf(pid);
			mParams = pParams;
			mhandler = pHandler;
		}
		
		void initParams(){
			if(mRegistrar.mhtServices.containsKey(mid)){
				try{
					// An id with no entry, or an entry that is not a ServiceImpl, leaves
					// sImplementor null, so executeTask drops the task.
					sImplementor = (ServiceImpl) mRegistrar.mhtServices.get(mid);
				}catch(Exception e){
					sImplementor = null;
				}
			}
		}
		
		void executeTask(){
			if(sImplementor!=null){
				// With null parameters the no-argument runtask runs and the handler is not passed
				// on.
				if(mParams==null){
					sImplementor.runtask();
				}else{
					sImplementor.runtask(mParams,mhandler);
				}
			}
		}
	}
	
}
