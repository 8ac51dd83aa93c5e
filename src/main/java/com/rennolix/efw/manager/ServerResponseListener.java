/*
 * Handles a server reply for one link in a list of candidate links. A null reply calls
 * ActionDispatcher.checkLinkFor to try the link at the next index. Otherwise mode 13 shows the
 * reply as it is, and mode 14 turns a numbered list into lines before showing it. Messages are
 * shown only when a label was given.
 */
package com.rennolix.efw.manager;

import javax.microedition.lcdui.Image;

import unnamed.Label;
import unnamed.ResponseHandler;
import unnamed.StringUtil;

final class ServerResponseListener extends ResponseHandler {
    private final String[] items;
    private final int index;
    private final Label callback;
    private final int mode;
    private final ActionDispatcher parent;

    ServerResponseListener(ActionDispatcher parent, String[] items, int index, Label callback, int mode) {
        this.parent = parent;
        this.items = items;
        this.index = index;
        this.callback = callback;
        this.mode = mode;
    }

    public final void onText(String response) {
        if (response == null) {
            // no answer: try the next link
            ActionDispatcher.checkLinkFor(this.parent, this.items, this.index + 1, this.callback, this.mode);
        } else {
            if (this.mode == 13) {
                if (this.callback != null) {
                    this.callback.showMessage(response);
                }

                if ((response == null || response.equals("")) && this.callback != null) {
                    this.callback.showMessage("An Error Occured. \n Please check your connection");
                }
            }
            if (this.mode == 14) {
                int start;
                // Text before the first "1." is dropped, and a reply that has no "1." shows the
                // connection error instead.
                if ((start = response.indexOf("1.")) == -1) {
                    if (this.callback != null) {
                        this.callback.showMessage("An Error Occured. \n Please check your connection");
                    }
                    return;
                }

                // numbered entries separated by '@', without the last two characters
                String numbered = response.substring(start);
                // For the reply "hdr1. A@2. B;;" the tail "1. A@2. B;;" loses its last two
                // characters and splits into "1. A" and "2. B".
                String[] lines = StringUtil.split(numbered.substring(0, numbered.length() - 2), "@");
                // The first entry starts the buffer and each later entry is preceded by " \n ", so
                // the example above shows as "1. A \n 2. B".
                StringBuffer buffer = new StringBuffer(lines[0]);

                for (int i = 1; i < lines.length; ++i) {
                    buffer.append(" \n ").append(lines[i]);
                }

                if (this.callback != null) {
                    this.callback.showMessage(buffer.toString());
                }
            }

        }
    }

    public final void onImage(Image image) {
    }
}
