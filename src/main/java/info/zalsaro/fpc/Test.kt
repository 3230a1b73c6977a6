package info.zalsaro.fpc

/**
 * Constructed and discarded where a drag starts; it holds nothing.
 */
class Test
