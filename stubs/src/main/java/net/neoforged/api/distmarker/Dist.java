/* Stand-in for NeoForge's Dist (not served here). */
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
