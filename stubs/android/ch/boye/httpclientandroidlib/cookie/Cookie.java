/* Stand-in for httpclientandroidlib's Cookie (not served): the members the app reads; net.tsz.afinal.FinalHttp fills it from its real cookie store. */
package ch.boye.httpclientandroidlib.cookie;

public interface Cookie {

	String getName();

	String getValue();
}
