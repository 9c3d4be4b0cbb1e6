package payload

class JobIdWrapper(private val jobId: String?) {
    fun getValue(): String? = jobId
}
