package result

/**
 * What a network flow emits: a [ResponseWrapper] or an [ErrorResponse].
 */
typealias FlowEventSource = Any?

/**
 * Hands the value to [action] when it is a [ResponseWrapper]; returns it for the next handler.
 */
fun FlowEventSource.onSuccess(action: (ResponseWrapper) -> Unit): FlowEventSource {
    if (this is ResponseWrapper) action(this)
    return this
}

/**
 * Hands the value to [action] when it is an [ErrorResponse]; returns it for the next handler.
 */
fun FlowEventSource.onError(action: (ErrorResponse) -> Unit): FlowEventSource {
    if (this is ErrorResponse) action(this)
    return this
}

object FlowLauncher {
    fun onSuccess(source: FlowEventSource, action: (ResponseWrapper) -> Unit) = source.onSuccess(action)

    fun onError(source: FlowEventSource, action: (ErrorResponse) -> Unit) = source.onError(action)
}
