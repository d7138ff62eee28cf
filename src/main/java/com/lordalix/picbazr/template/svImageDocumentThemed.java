package com.lordalix.picbazr.template;

/**
 * Base of the themed form screens; the same as svImageDocument.
 */
public class svImageDocumentThemed extends svImageDocument {
}
