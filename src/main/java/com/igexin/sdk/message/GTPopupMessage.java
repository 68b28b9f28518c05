/*
 * A serializable value handed to the app for a popup event. action starts as an empty GtAction, so
 * getAction returns null only after setAction(null); eventProperties starts null. Both nested
 * classes are serializable too, so the whole message can be placed in an Intent or Bundle.
 */
package com.igexin.sdk.message;

import java.io.Serializable;

// What the app is told of a popup's event: the event's properties and the action of the part tapped.
public class GTPopupMessage implements Serializable {
    private EventProperties eventProperties;
    /**
     * Stays a fresh, empty action until setAction replaces it.
     */
    private GtAction action = new GtAction();

    public EventProperties getEventProperties() {
        return eventProperties;
    }

    public void setEventProperties(EventProperties eventProperties) {
        this.eventProperties = eventProperties;
    }

    public GtAction getAction() {
        return action;
    }

    public void setAction(GtAction action) {
        this.action = action;
    }

    /**
     * Four strings fixed at construction with no setters, so an instance never changes.
     */
    public static class EventProperties implements Serializable {
        public final String eventName;
        public final String eventCategory;
        public final String eventLabel;
        public final String eventValue;

        public EventProperties(String eventName, String eventCategory, String eventLabel, String eventValue) {
            this.eventName = eventName;
            this.eventCategory = eventCategory;
            this.eventLabel = eventLabel;
            this.eventValue = eventValue;
        }
    }

    // the action type is the name of a PopupActionBean.Action
    public static class GtAction implements Serializable {
        private String actionType;
        private boolean closePopup;
        private String intent;
        private String url;

        /**
         * Leaves every field null or false, which is the message's default action.
         */
        public GtAction() {
        }

        public GtAction(String actionType, boolean closePopup, String intent, String url) {
            this.actionType = actionType;
            this.closePopup = closePopup;
            this.intent = intent;
            this.url = url;
        }

        public String getActionType() {
            return actionType;
        }

        public boolean isClosePopup() {
            return closePopup;
        }

        public String getIntent() {
            return intent;
        }

        public String getUrl() {
            return url;
        }
    }
}
