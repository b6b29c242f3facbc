/*
 * Prints 1 and 2 to standard output; it plays no sound.
 */
package jc.lib.sound.infosounds;

public class JcEInfoSound_Test {

	public static void main(String... args) {
		System.out.println(1);
		System.out.println(2);
	}

}
