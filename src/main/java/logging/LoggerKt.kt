package logging

import kc.b_2
import kc.c_2

/**
 * Each call passes the name straight to c_2.j to get a b_2.
 */
fun createLogger(name: String): b_2 = c_2.j(name)
