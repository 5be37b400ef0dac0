/*
 * Content element holding only the inherited id and type, marked for Parceler.
 */
package com.evnovex.pressengine.Model.ContentElements;

import org.parceler.Parcel;

@Parcel
public class AdvertisementElement extends StoryContentElement {


}
