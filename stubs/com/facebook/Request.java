// Stand-in for the Facebook SDK 3's Request, a sign-in service that is not served here: the /me
// request answers with the user of the session's token.
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		Session.post(new Runnable() {
			public void run() {
				callback.onCompleted(session.isOpened() ? session.mUser : null, new Response());
			}
		});
	}
}
