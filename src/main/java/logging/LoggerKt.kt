package logging

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Each call passes the name straight to LoggerFactory.getLogger to get a Logger.
 */
fun createLogger(name: String): Logger = LoggerFactory.getLogger(name)
