package tech.sud.mgp.core;

/** Stand-in for SudMGP's speech service config (tech.sud.mgp:SudMGP, not served here): a type the app's config carries. */
public class TccRtssCfg {
}
