package com.evnovex.pressengine.Model.ContentElements;

/**
 * Holds only a sample of the inline comment JSON; no fields are mapped yet.
 */
public class InlineComment {

 /*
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
],*/
}
