/*
 * Holds the identification screen's state and turns screen events into validation, state changes
 * and background work. Every UI change goes through updateState, which rebuilds
 * IdentificationState in a StateFlow that the screen collects. SetPassportData fills the document
 * fields from AppConfig or posts a localized error. The photo, session and identification paths
 * set a loading message first and then launch their work in viewModelScope, so that work is
 * cancelled when the ViewModel is cleared. A separate TimerState feeds countdownFlow.
 */
package app.identification.flow

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.DataSource
import config.AppConfig
import model.RedirectRequest
import app.myid.flow.MyIdError
import app.util.TimerState
import app.util.UiState
import app.validation.DateValidator
import app.validation.DocumentValidator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class IdentificationViewModel : ViewModel() {
    
    /**
     * This is the only store of UI state. Only updateState writes it, and state exposes it
     * read-only.
     */
    private val _state = MutableStateFlow(IdentificationState())
    val state: StateFlow<IdentificationState> = _state.asStateFlow()
    
    /**
     * The timer is handed viewModelScope. Only StartCountdown and IdleState touch it, and
     * countdownFlow exposes its state.
     */
    private val _timerState = TimerState(timerScope = viewModelScope)
    val countdownFlow = _timerState.state
    
    // API client, created on first use
    val api: DataSource by lazy { DataSource() }
    
    /**
     * SetPassportData fills these fields. A valid passport sets only document and a valid id card
     * sets only pinfl. Both stay null when an sdk hash is accepted or when validation fails.
     */
    var document: String? = null
    var externalSessionId: String? = null
    var pinfl: String? = null
    var birthDate: String = ""
    var redirectUrl: String? = null
    /**
     * IdentificationRequest reads this when it builds its API call. It stays empty until something
     * assigns it.
     */
    var sessionToken: String = ""
    
    /**
     * Handles screen events
     */
    fun onEvent(event: ViewAction) {
        // Every branch updates state synchronously. Only SetBase64 and StartSession hand further
        // work to a coroutine.
        when (event) {
            is SetPassportData -> {
                externalSessionId = event.deviceUuid
                
                // Clears the results of any earlier SetPassportData, so a failed or skipped check
                // never leaves stale values behind. externalSessionId is replaced above rather
                // than cleared.
                document = null
                pinfl = null
                birthDate = ""
                redirectUrl = null
                
                // A valid sdk hash overrides everything else: it becomes redirectUrl and the date
                // and document checks are skipped. In that case birthDate stays empty, and
                // document and pinfl stay null.
                if (DocumentValidator.instance.isValidSdkHash(AppConfig.sdkHash)) {
                    redirectUrl = AppConfig.sdkHash
                    return
                }
                
                // The date must pass the format check and the age check against
                // AppConfig.imageSize, and it must convert to a non-empty ISO date. Failing any
                // one of these posts the date error.
                if (!DateValidator.instance.isValidDateOfBirth(AppConfig.dateOfBirth) ||
                    !DateValidator.instance.isOlderThanYears(AppConfig.dateOfBirth, AppConfig.imageSize) ||
                    DateValidator.instance.toIsoDate(AppConfig.dateOfBirth).isEmpty()
                ) {
                    // en gives English and ru gives Russian. Every other language, for example de,
                    // falls back to the third text.
                    var msg = if (AppConfig.locale.language == "en") {
                        "Incorrect format of date of birth"
                    } else if (AppConfig.locale.language == "ru") {
                        "Неверный формат даты рождения"
                    } else {
                        "Tug'ilgan sana formati noto'g'ri"
                    }
                    // When msg.isBlank() holds, the text is wrapped in a longer message that keeps
                    // the original in parentheses.
                    if (msg.isBlank()) {
                        msg = if (AppConfig.locale.language == "en") {
                            "Verifly internal error. Call the number 00 1234567 (${msg})"
                        } else if (AppConfig.locale.language == "ru") {
                            "Внутренняя ошибка. Обратитесь по номеру 00 1234567 (${msg})"
                        } else {
                            "Verifly ichki xatolik. 00 1234567 raqam orqali bog'laning (${msg})"
                        }
                    }
                    if (msg.isEmpty()) {
                        msg = if (AppConfig.locale.language == "en") {
                            "Invalid request. Call the number 00 1234567"
                        } else if (AppConfig.locale.language == "ru") {
                            "В запросе не переданы необходимые параметры. Обратитесь по номер 00 1234567"
                        } else {
                            "Barcha kerakli parametrlar so'rovda yuborilmadi. 00 1234567 raqam orqali bog'laning"
                        }
                    }
                    // updateState also clears loading and success and keeps the last loading
                    // message, so the screen reacts only to the error.
                    updateState(exception = MyIdError(msg, 103))
                    return
                }
                
                // The check above already proved that this conversion is non-empty.
                birthDate = DateValidator.instance.toIsoDate(AppConfig.dateOfBirth)
                
                // The passport format is tried first, so a value matching both formats is stored
                // as a passport in upper case. An id card value is kept exactly as given.
                if (DocumentValidator.instance.isValidPassport(AppConfig.passportData)) {
                    document = AppConfig.passportData.uppercase()
                } else if (DocumentValidator.instance.isValidIdCard(AppConfig.passportData)) {
                    pinfl = AppConfig.passportData
                } else {
                    var msg = if (AppConfig.locale.language == "en") {
                        "Either passport (9 characters) or PINFL (14 characters) should be entered"
                    } else if (AppConfig.locale.language == "ru") {
                        "Пожалуйста введите реквизиты паспорта (9 символов), либо ПИНФЛ (14 символов)"
                    } else {
                        "Iltimos pasport ma'lumotlarini (9 belgi) yoki JSHSHIRni (14 belgi) kiriting"
                    }
                    if (msg.isBlank()) {
                        msg = if (AppConfig.locale.language == "en") {
                            "Verifly internal error. Call the number 00 1234567 (${msg})"
                        } else if (AppConfig.locale.language == "ru") {
                            "Внутренняя ошибка. Обратитесь по номеру 00 1234567 (${msg})"
                        } else {
                            "Verifly ichki xatolik. 00 1234567 raqam orqali bog'laning (${msg})"
                        }
                    }
                    if (msg.isEmpty()) {
                        msg = if (AppConfig.locale.language == "en") {
                            "Invalid request. Call the number 00 1234567"
                        } else if (AppConfig.locale.language == "ru") {
                            "В запросе не переданы необходимые параметры. Обратитесь по номер 00 1234567"
                        } else {
                            "Barcha kerakli parametrlar so'rovda yuborilmadi. 00 1234567 raqam orqali bog'laning"
                        }
                    }
                    // Returns with document and pinfl both null, as cleared at the start of the
                    // branch.
                    updateState(exception = MyIdError(msg, 103))
                    return
                }
            }
            
            is SetBase64 -> {
                // Update state to loading
                updateState(
                    loading = true,
                    loadingMessage = if (AppConfig.locale.language == "en") {
                        "Capturing photo"
                    } else if (AppConfig.locale.language == "ru") {
                        "Съемка фото"
                    } else {
                        "Suratga olinmoqda"
                    }
                )
                
                // sensorEventChangedCount is forwarded as variation. rcToken is forwarded as
                // sensorCounterValue, with null becoming an empty string.
                val context = event.context
                val bitmap = event.imageBitmap
                val sessionData = event.sensorEventChangedCount
                val canvasView = event.rcToken
                
                // Update state to sending photo
                updateState(
                    loading = true,
                    loadingMessage = if (AppConfig.locale.language == "en") {
                        "Sending photo"
                    } else if (AppConfig.locale.language == "ru") {
                        "Отправка фото"
                    } else {
                        "Rasm yuborilmoqda"
                    }
                )
                
                // Process photo submission via API  
                viewModelScope.launch {
                    // A null bitmap ends the coroutine before submitPhoto runs, which leaves the
                    // loading state set above in place.
                    submitPhoto(
                        variation = sessionData,
                        context = context,
                        photoBitmap = bitmap ?: return@launch,
                        sensorCounterValue = canvasView.orEmpty(),
                        viewModel = this@IdentificationViewModel
                    )
                }
            }
            
            is StartCountdown -> {
                _timerState.start(totalMs = event.durationMillis)
            }
            
            is IdleState -> {
                // Writes a default UiState straight into the timer's mutable state instead of
                // going through start.
                _timerState.mutableState.value = UiState()
            }
            
            is ClearError -> {
                // With no arguments, this resets loading, exception, succeeded, frc and response
                // to their defaults and keeps the last loading message.
                updateState()
            }
            
            is StartSession -> {
                // An empty string is not null, so it replaces any earlier loading text, unlike
                // calls that omit loadingMessage.
                updateState(loading = true, loadingMessage = "")
                
                viewModelScope.launch {
                    LoadSessionCoroutine(this@IdentificationViewModel)(this)
                }
            }
        }
    }
    
    /**
     * Starts identification process
     */
    fun startIdentification(passport: String, forceRecaptcha: Boolean) {
        // The message is published before the launch, so the screen can switch to loading as soon
        // as this returns.
        updateState(
            loading = true,
            loadingMessage = if (AppConfig.locale.language == "en") {
                "Identification is in progress"
            } else if (AppConfig.locale.language == "ru") {
                "Проводится идентификация"
            } else {
                "Identifikatsiya amalga oshirilmoqda"
            }
        )
        
        viewModelScope.launch {
            startIdentificationCoroutine(forceRecaptcha, this@IdentificationViewModel, passport)
        }
    }
    
    /**
     * Sends photo to server
     */
    fun sendPhoto(context: Context, bitmap: Bitmap, height: Int, coords: String) {
        updateState(
            loading = true,
            loadingMessage = if (AppConfig.locale.language == "en") {
                "Sending photo"
            } else if (AppConfig.locale.language == "ru") {
                "Отправка фото"
            } else {
                "Rasm yuborilmoqda"
            }
        )
        
        viewModelScope.launch {
            // This follows the same path as SetBase64, but the bitmap is non-null. height becomes
            // variation and coords becomes sensorCounterValue.
            submitPhoto(
                variation = height,
                context = context,
                photoBitmap = bitmap,
                sensorCounterValue = coords,
                viewModel = this@IdentificationViewModel
            )
        }
    }
    
    /**
     * Updates UI state
     */
    fun updateState(
        loading: Boolean = false,
        loadingMessage: String? = null,
        exception: MyIdError? = null,
        succeeded: Boolean = false,
        frc: Boolean? = null,
        response: RedirectRequest? = null
    ) {
        // Builds a fresh state rather than copying the old one. Every argument left out resets to
        // its default, except loadingMessage, where null keeps the current text. Example: from
        // loading=true, message "Sending photo", the call updateState(exception = e) gives
        // loading=false, message "Sending photo", exception e.
        _state.update { currentState ->
            IdentificationState(
                loading = loading,
                loadingMessage = loadingMessage ?: currentState.loadingMessage,
                exception = exception,
                succeeded = succeeded,
                frc = frc,
                response = response
            )
        }
    }
}
