package com.pelravan.zaly.widget.link;

/**
 * Same movement method under the name the group receive row imports.
 */
public class LinkMovement extends com.pelravan.zaly.widget.text.LinkMovement {
}
