package cus360.inapp.chat.communication;

import cus360.inapp.chat.app.Cus360;

import org.jivesoftware.smack.packet.Message;

/**
 * Sends Message to the server using Xmpp
 * 
 */
public class ProcessMessage
	{
		private  static ProcessMessage mInstance;
		
		private ProcessMessage()
		{
			
		}
		
		public static synchronized ProcessMessage getInstance()
		{
			if(mInstance==null)
			{
			mInstance=new ProcessMessage();	
			}
				return mInstance;
		}
		
		public void send(String to, String message) {
				
			Message msg = new Message(to, Message.Type.chat);
			// Thread id of the current chat session
			msg.setThread(Cus360.uniqueChatMessageThreadForSession+"");
			//Body of the message
			msg.setBody(message);

			// With no connection, or one that is not connected, the message is dropped without
			// error or queueing.
			if(Connect.connection != null && Connect.connection.isConnected()) {

				try
				{
					Connect.connection.sendPacket(msg);
					
				} catch(Exception e)
				{
					// Send failures are only printed, so the caller gets no signal that delivery
					// failed.
					e.printStackTrace();	
				}
			}
			
		}
		
		/**
		 * send a disconnect message to indicate RTC call 
		 * is disconnected from the app
		 */
		
		public  void rtcCallDisconnected(String to, String message) {
			
			
			// Same packet as send; the disconnect meaning comes only from the body passed in.
			Message msg = new Message(to, Message.Type.chat);
			// Thread id of the current chat session
			msg.setThread(Cus360.uniqueChatMessageThreadForSession+"");
			//Body of the message
			msg.setBody(message);

			if(Connect.connection != null && Connect.connection.isConnected()) {

				try
				{
					Connect.connection.sendPacket(msg);
					
				} catch(Exception e)
				{
					e.printStackTrace();	
				}
			}
			
		}

	}
