// Stand-in for DataFixerUpper's Codec: values are stored as they are.
package com.mojang.serialization;

public class Codec<A> {}
