/*
 * Sets the shared chat action bar title to the configured text for one of five screen or status
 * keys; any other key leaves the title unchanged.
 */
package cus360.inapp.chat.base.HomerLibs;

import cus360.inapp.chat.app.Cus360;

public class CustomizingMessage
	{
		/**
		 * changing Top Title of chat interface according to the given screen
		 * or status
		 * 
		 * @param mScreenName
		 */
		public static void setHeaderTitle(String mScreenName)
			{

				// Calls equals on the argument, so it must be non-null; matching is exact and
				// case-sensitive.
				if (mScreenName.equals("ListScreenTitle"))
					{
						Cus360.mChatCustomActionBar.setmTitle(Cus360.getInstance()
								.getmListScreenTitle());

					}
				else if (mScreenName.equals("ConversationScreenTitle"))
					{
						Cus360.mChatCustomActionBar.setmTitle(Cus360.getInstance()
								.getmConversationScreenTitle());

					}

				else if (mScreenName.equals("ThankYouScreenTitle"))
					{
						Cus360.mChatCustomActionBar.setmTitle(Cus360.getInstance()
								.getmThankYouScreenTitle());

					}
				else if (mScreenName.equals("online"))
					{
						// Status keys show the online or offline message in place of a screen
						// title.
						Cus360.mChatCustomActionBar.setmTitle(Cus360.getInstance()
								.getmOnlineMessage());
					}

				else if (mScreenName.equals("offline"))
					{
						Cus360.mChatCustomActionBar.setmTitle(Cus360.getInstance()
								.getmOfflineMessage());
					}

			}

	}
