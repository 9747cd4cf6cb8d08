// Stand-in for the Vitamio media-controller callback io.vov.vitamio.a.udcu20ac (a scrambled name
// in the library build the app uses), which the player activity implements.
package io.vov.vitamio.a;

public interface udcu20ac {

	/** The user locked the controls. */
	void Ü();

	/** The controller was shown (true) or hidden (false). */
	void Ü€(boolean visible);
}
