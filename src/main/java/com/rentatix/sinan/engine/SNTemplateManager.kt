/*
 * Decides whether to show a survey template and then builds its view. `init` sets up one shared
 * manager, and `getInstance` returns it. `prepareTemplate` first runs `checkFrequency`, which
 * checks a local cache before calling the server. If the check passes,
 * `loadTemplateDataAndPrepareView` fetches the template JSON, validates it and turns it into a
 * view with `createTemplateView`, and each outcome goes to the listener. `prepareViewV2` builds a
 * DSL-driven view for wrappers already fetched elsewhere. `reportSurveyEvent` and `submitSurvey`
 * send the user's answers.
 */
package com.rentatix.sinan.engine

import android.content.Context
import android.text.TextUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.mapbundle.LocationManager
import com.rentatix.sinan.engine.cache.TemplateLocalFrequencyCache
import com.rentatix.sinan.engine.network.SNTemplateService
import com.rentatix.sinan.engine.network.req.CheckAntiFatigueInfoReq
import com.rentatix.sinan.engine.network.req.SurveySubmitReq
import com.rentatix.sinan.engine.network.resp.CheckFrequencyResult
import com.rentatix.sinan.entity.servicesurvey.SNSurveyTemplateBean
import com.rentatix.sinan.view.outlink.SNOutLinkView
import com.rentatix.sinan.view.outlink.model.SNOutLinkBean
import com.rentatix.sinan.view.pointsurvey.SNPointSurveyView
import com.rentatix.sinan.view.pointsurvey.model.SNPointSurveyBean
import com.rentatix.sinan.view.problemcheck.SNProblemCheckView
import com.rentatix.sinan.view.problemcheck.model.SNProblemCheckBean
import com.rentatix.sinan.view.servicservey.SNServiceSurveyView
import com.rentatix.sinan.view.useguide.SNUseGuideView
import com.rentatix.sinan.view.useguide.model.SNUseGuideBean
import com.rentatix.sinan.view.wukong.WukongTemplateView
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import java.io.IOException

/**
 * The constructor is private, so the only way to make a manager is `init`, and the config is read
 * once into the fields below.
 */
class SNTemplateManager private constructor(config: Config) {
    private val retrofit: Retrofit = config.platformRetrofit
    private val okHttpClient: OkHttpClient = config.okHttpClient

    private val templateBaseUrl: String = config.templateBaseUrl
    val linkStarter: SNLinkStarter = config.snLinkStarter
    /**
     * `checkFrequency` checks this before calling the server, and adds an eventKey to it whenever
     * the server answers `isUpinfo` false.
     */
    private val localFrequencyCache = TemplateLocalFrequencyCache()
    /**
     * When false, `prepareTemplate` loads the template even if the frequency check was denied.
     */
    var antiFatigueEnabled = true;

    companion object {
        /**
         * Volatile makes the instance set by `init` visible to other threads. Calling
         * `getInstance` before `init` throws Kotlin's `UninitializedPropertyAccessException`.
         */
        @Volatile
        lateinit var manager: SNTemplateManager
            private set


        @JvmStatic
        fun init(config: Config) {
            // Each call replaces the shared instance with a new one, which also starts a new,
            // empty frequency cache.
            manager = SNTemplateManager(config);
        }

        @JvmStatic
        fun getInstance(): SNTemplateManager = manager
    }


    /**
     * Emits exactly one result or an error. Example: after the server once denied eventKey "e1", a
     * later call for "e1" returns `isUpinfo` false at once without a network request.
     */
    fun checkFrequency(businessKey: String, eventKey: String): ObservableSource<CheckFrequencyResult> {
        try {
            if (localFrequencyCache.isFrequencyLimited(eventKey)) {
                val result = CheckFrequencyResult()
                result.isUpinfo = false
                return Observable.just(result)
            } else {
                return retrofit.create(SNTemplateService::class.java)
                    .checkAntiFatigueInfo(
                        CheckAntiFatigueInfoReq(
                            businessKey,
                            eventKey,
                            LocationManager.getInstance()?.street,
                            LocationManager.getInstance()?.city
                        )
                    )
                    .map { response ->
                        if (response.code != 0) {
                            // A non-zero response code becomes an error with code -101 and the
                            // server message. `prepareTemplate` then reports it as -1.
                            throw SNException(-101, response.msg);
                        } else {
                            // If code is 0 but data is null, the exception thrown here inside
                            // `map` arrives as `onError`.
                            val result = response.data!!;
                            if (!result.isUpinfo) {
                                // Only denials are cached, so a passing result is asked for again
                                // on the next call.
                                localFrequencyCache.markFrequencyLimited(eventKey) //表示拉取到数据频控失败
                            }
                            result
                        }
                    }
            }
        } catch (e: InternalError) {//出错时按未通过频控处理
            val result = CheckFrequencyResult()
            result.isUpinfo = false
            return Observable.just<CheckFrequencyResult>(result)
        }

    }

    /**
     * 直接预加载通过防疲劳检测的问卷。
     * 该方法包含了读取配置信息建立网络链接拉取数据以及根据数据创建需要的TemplateView的三个步骤。
     * 如果需要在不同的步骤作出调整，可以参考该方法重新实现一次该流程。
     *
     * @param context 用于运行时自带的TemplateView的所需的上下文
     * @param business 触达的业务key，主要用于定位配置数据
     * @param eventKey 触达的事件key，与业务一起用于定位触达的模板
     */
    fun prepareTemplate(
        context: Context,
        business: String,
        eventKey: String,
        listener: SNTemplateLifeCycleListener
    ) {
        // Every path ends in a listener call: -2 when denied while anti-fatigue is on, -1 on any
        // error, otherwise it goes on to load the template.
        checkFrequency(business, eventKey)
            .subscribe(object : Observer<CheckFrequencyResult> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(checkResult: CheckFrequencyResult) {
                    //通过防疲劳才展示问卷
                    if (!checkResult.isUpinfo && antiFatigueEnabled) {
                        listener.onPrepareResult(TemplatePrepareResult(-2, "防疲劳"))
                    } else {
                        try {
                            val quesId: String = checkResult.quesId
                            // The server's quesId picks which JSON file is fetched for this
                            // eventKey.
                            loadTemplateDataAndPrepareView(context, eventKey = eventKey, quesId, listener)

                        } catch (e: Exception) {
                            // A failure here is sent to this observer's own `onError`, so it is
                            // reported as -1 with the exception's message.
                            onError(e)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    if (e is IOException) {
                        // Both branches give the same result: code -1 with the throwable's
                        // message, which may be null.
                        listener.onPrepareResult(TemplatePrepareResult(-1, e.message))
                    } else {
                        listener.onPrepareResult(TemplatePrepareResult(-1, e.message))
                    }
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * 基于eventKey和questionId对应的json文件拉取问卷数据
     *
     */
    private fun loadTemplateData(eventKey: String, quesId: String): Observable<TemplateModelWrapper> {
        // The URL is built as `templateBaseUrl + eventKey + "/" + quesId + ".json"`. For eventKey
        // "pay" and quesId "12", that gives base + "pay/12.json", so the base must end with a
        // separator.
        return Observable.create<TemplateModelWrapper> { emitter ->
            //发起网络请求加载数据
            val request = Request.Builder()
                .url(templateBaseUrl + eventKey + "/" + quesId + ".json")
                .get()
                .build()

            // `enqueue` delivers the result on OkHttp's own callback thread, and `observeOn` then
            // moves it to the main thread.
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    emitter.onError(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body!!
                    val json = body.string()
                    if (json.length == 0) {
                        // An empty body becomes `SNException(-3)`, which the subscriber forwards
                        // with that code.
                        emitter.onError(SNException(-3, "服务端返回数据错误"))
                    } else {//对拿到的数据进行校验
                        val dataWrapper = TemplateModelWrapper(json)
                        try {
                            dataWrapper.validate()
                        } catch (e: SNException) {
                            emitter.onError(e)
                            // Returning stops an invalid wrapper from being emitted after the
                            // error.
                            return
                        }
                        emitter.onNext(dataWrapper);
                        emitter.onComplete();
                    }
                }
            })
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Because of `observeOn` in `loadTemplateData`, these callbacks and the view creation run on
     * the Android main thread.
     */
    private fun loadTemplateDataAndPrepareView(
        context: Context,
        eventKey: String,
        quesId: String,
        listener: SNTemplateLifeCycleListener
    ) {
        loadTemplateData(eventKey, quesId).subscribe(object : Observer<TemplateModelWrapper> {
            override fun onComplete() {
                //留空不管，具体的准备结果在onNext里处理了
            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: TemplateModelWrapper) {
                try {
                    //将hook的调用放在此处，这样客户端可以先决定该model对应的view是否需要展示
                    if (listener.shouldInterceptModel(t)) {
                        // An intercepted model gets no view and no prepare result from this path.
                        return
                    }
                    val view = createTemplateView(context, t);
                    listener.onTemplateView(view);
                } catch (e: SNException) {
                    listener.onPrepareResult(TemplatePrepareResult(e))
                } catch (e: Exception) {
                    listener.onPrepareResult(TemplatePrepareResult.fromException(e));
                }
            }

            // Errors that are not `SNException`, such as an OkHttp `IOException`, lose their
            // details and are reported as -100.
            override fun onError(e: Throwable) {
                if (e is SNException) {
                    //代表校验或数据错误
                    listener.onPrepareResult(TemplatePrepareResult(e.code, e.msg))
                    return
                }
                //其他未知的异常
                listener.onPrepareResult(TemplatePrepareResult(-100, "unknow error"))
            }
        })
    }


    /**
     * Lets the V2 observer send results through the same `TemplatePrepareResult` form as the V1
     * path.
     */
    internal fun dispatchPrepareResult(
        listener: SNTemplateLifeCycleListenerV2, code: Int, message: String?
    ) {
        listener.onPrepareResult(TemplatePrepareResult(code, message));
    }

    /**
     * Dispatches on getTemplateKey(), and an unknown key throws SNException(-4). Exceptions from
     * fromJson or the view setters propagate to the caller.
     */
    @Throws(SNException::class)
    fun createTemplateView(context: Context, templateModelWrapper: TemplateModelWrapper): TemplateView {
        var model: Any?
        var view: TemplateView
        // Each supported key pairs a bean class with a view class and its data setter, so a new
        // template type needs a new branch here.
        when (templateModelWrapper.getTemplateKey()) {
            "service_survey_template" -> {
                model = templateModelWrapper.fromJson(SNSurveyTemplateBean::class.java);
                view = SNServiceSurveyView(context);
                view.data = model;
            }
            "point_survey_template" -> {
                model = templateModelWrapper.fromJson(SNPointSurveyBean::class.java)
                view = SNPointSurveyView(context)
                view.snPointSurveyBean = model
            }

            "problem_check_template" -> {
                model = templateModelWrapper.fromJson(SNProblemCheckBean::class.java)
                view = SNProblemCheckView(context)
                view.setData(model)
            }
            "operation_guid_template" -> {
                model = templateModelWrapper.fromJson(SNUseGuideBean::class.java);
                view = SNUseGuideView(context);
                view.setUseGuideData(model);
            }

            "nps_link_template" -> {
                model = templateModelWrapper.fromJson(SNOutLinkBean::class.java);
                view = SNOutLinkView(context);
                view.setOutLinkData(model);
            }

            else -> {
                throw SNException(-4, "模板类型" + templateModelWrapper.getTemplateKey() + "暂不支持");
            }
        }
        return view
    }

    /**
     * Reports failure through the block with `(null, false)` when `dslContent` is empty, when
     * `showType` is not `INLINE`, or when setup throws. For `INLINE`, the block and the view are
     * handed to `PrepareViewV2Callback` and are not called here.
     */
    fun prepareViewV2(
        context: Context,
        templateModelWrapperV2: TemplateModelWrapperV2,
        block: (TemplateView?, Boolean) -> Unit
    ) {
        try {
            val dslUrl = templateModelWrapperV2.dslContent
            // `TextUtils.isEmpty` treats both null and "" as empty.
            if (TextUtils.isEmpty(dslUrl)) {
                block.invoke(null, false)
            } else {
                val wukongTemplateView = WukongTemplateView(context)
                val modelMap = templateModelWrapperV2.modelMap
                when (templateModelWrapperV2.showType) {
                    TemplateModelWrapperV2.ShowTypeEnum.INLINE -> wukongTemplateView.setMagicUrl(dslUrl, modelMap, PrepareViewV2Callback(block, wukongTemplateView))
                    else -> block.invoke(null, false)
                }
            }
        } catch (e: Exception) {
            block.invoke(null, false)
        }
    }


    fun reportSurveyEvent(businessInfo: java.util.HashMap<String, String>) {
        // Sends the map unchanged under the event name "compassSurvey".
        HiUBT.getInstance().trackEvent("compassSurvey", "平台", businessInfo)
    }

    fun submitSurvey(businessInfo: HashMap<String, String>) {
        // An empty map sends nothing. Missing keys default to "" and a missing score defaults to
        // 0. Example: {"score":"4"} submits score 4 with every other field "".
        if (businessInfo.size > 0) {
            val surveySubmitReq = SurveySubmitReq()
            surveySubmitReq.setSurveyGuid(
                businessInfo["surveyGuid"] ?: ""
            )
            surveySubmitReq.setOptionGuid(
                businessInfo["optionGuid"] ?: ""
            )
            surveySubmitReq.setTagList(businessInfo["tagList"] ?: "")
            // A score that is not a number makes `toInt` throw `NumberFormatException` to the
            // caller before any request is made.
            surveySubmitReq.setScore(businessInfo["score"]?.toInt() ?: 0)
            surveySubmitReq.setExtra(businessInfo["extra"] ?: "")
            surveySubmitReq.setTemplateKey(businessInfo["templateKey"] ?: "")

            retrofit
                .create(SNTemplateService::class.java)
                .submitSurvey(surveySubmitReq)
                .subscribe({ }, { })
        }
    }
}
