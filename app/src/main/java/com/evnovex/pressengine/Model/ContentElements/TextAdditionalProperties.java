package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Text element extras holding inline comments and general comments.
 */
public class TextAdditionalProperties {

    /**
     * Starts empty so a missing "inline_comments" key gives an empty list, unless JSON sets it to
     * null.
     */
    @SerializedName("inline_comments")
    @Expose
    private ArrayList<InlineComment> inlineComments = new ArrayList<>();
    /**
     * Starts empty for the same reason when the "comments" key is missing.
     */
    @SerializedName("comments")
    @Expose
    private ArrayList<Comment> comments = new ArrayList<>();

    /**
     * Returns the live list, so callers that change it change this object.
     */
    public ArrayList<InlineComment> getInlineComments() {
        return inlineComments;
    }

    public void setInlineComments(ArrayList<InlineComment> inlineComments) {
        this.inlineComments = inlineComments;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    /*{
				"inline_comments": [{
			"id": "inline-comment-id1234",
					"resolved": false,
					"date_last_modified": "2018-06-18T09:12:56Z",
					"comment_text_html": "Here's a <a href=\"http://comment-link1234.com\" target=\"blank\">link</a>",
					"comment_text": "Here's a link",
					"replies": [{
				"date_last_modified": "2018-06-18T09:12:56Z",
						"comment_text_html": "This is a <b>reply</b>!",
						"comment_text": "This is a reply!"
			}, {
				"date_last_modified": "2018-06-18T09:13:36Z",
						"comment_text_html": "This is a <b>second reply</b>!",
						"comment_text": "This is a second reply!"
			}
]
			}
],
					"comments": [{
				"id": "comment-id1234",
						"resolved": false,
						"date_last_modified": "2018-06-18T09:12:56Z",
						"comment_text_html": "Here's a <a href=\"http://comment-link1234.com\" target=\"blank\">link</a>",
						"comment_text": "Here's a link",
						"replies": [{
					"date_last_modified": "2018-06-18T09:12:56Z",
							"comment_text_html": "This is a <b>reply</b>!",
							"comment_text": "This is a reply!"
				}]
			}
]
			}*/
}
