/*
 * Holds one instance of each of the three callback handlers so other code can reach them through
 * the getters. register() builds new handlers that have no listeners yet. destroyAllHandlers()
 * clears each handler's listener and drops the handler. Calling register() again replaces whatever
 * handlers are held.
 */
package com.garmeza.callbacks;

import com.garmeza.callbacks.handlers.AchievementReachedHandler;
import com.garmeza.callbacks.handlers.GetSessionTokensCallbackHandler;
import com.garmeza.callbacks.handlers.InitCallBackHandler;

public class LootiseCallbackManager {

	private InitCallBackHandler				initCallbackHandler;
	private AchievementReachedHandler		achievementReachedCBHandler;
	private GetSessionTokensCallbackHandler getSessionTokensCBHandler;

    /**
     * Must run before any getter is used; until then every getter returns null.
     */
    public void register () {

    	this.achievementReachedCBHandler = new AchievementReachedHandler();
    	this.initCallbackHandler 		 = new InitCallBackHandler();
    	this.getSessionTokensCBHandler	   = new GetSessionTokensCallbackHandler();
    }

    /**
     * Each handler is unregistered before it is dropped, so a caller still holding one gets no
     * further callbacks; handlers that are already null are skipped.
     */
    public void destroyAllHandlers() {
    	if ( achievementReachedCBHandler != null) {
    		achievementReachedCBHandler.unregister();
    		achievementReachedCBHandler = null;
    	}

    	if ( initCallbackHandler != null ) {
    		initCallbackHandler.unregister();
    		initCallbackHandler = null;
    	}

    	if ( getSessionTokensCBHandler != null ) {
    		getSessionTokensCBHandler.unregister();
    		getSessionTokensCBHandler = null;
    	}
    }

    public AchievementReachedHandler getAchievementReachedCBHandler() {
		return achievementReachedCBHandler;
	}

	public InitCallBackHandler getInitCallbackHandler() {
		return initCallbackHandler;
	}

	public GetSessionTokensCallbackHandler getSessionTokensCBHandler() {
		return getSessionTokensCBHandler;
	}

}
