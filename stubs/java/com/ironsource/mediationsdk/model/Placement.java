/*
 * Stand-in for the IronSource SDK (ad services are not rebuilt): Placement, handed along with a
 * rewarded video's reward and click. It carries nothing here.
 */
package com.ironsource.mediationsdk.model;

public class Placement {
}
