/*
 * An empty type with only a no-argument constructor and no fields.
 */
package com.evnovex.pressengine.Networking;

public class SubscriptionResponse
{
    public SubscriptionResponse(){}
}
