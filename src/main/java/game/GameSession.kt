package game

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.UrlConstants
import okhttp3.Call
import org.json.JSONObject
import tech.sud.mgp.SudMGPWrapper.model.GameConfigModel
import tech.sud.mgp.SudMGPWrapper.model.GameViewInfoModel

/**
 * One room's mini game: it asks the server for the code that logs the user into the game, keeps
 * the game's settings and the place of its view, and publishes the game's view (null while none
 * runs) in gameViewLiveData. The game engine (SudMGP) is not part of this build, so no game view
 * is ever published and the room shows none.
 */
class GameSession {

    val gameViewLiveData = MutableLiveData<View?>()

    /** Where the game's view sits in its container. */
    var viewRect: GameViewInfoModel.GameViewRectModel? = null

    private val gameConfigModel = GameConfigModel()
    private var request: Call? = null

    /** The room, game and login code of the game being loaded or played; null while none is. */
    private var roomId: String? = null
    private var gameId: Long = 0
    private var gameCode: String? = null

    fun getGameConfigModel(): GameConfigModel = gameConfigModel

    /** Asks for the login code of game gmId in room rid; the game is loaded with it. */
    fun requestGame(context: Context?, rid: String, gmId: Long) {
        request?.cancel()
        roomId = rid
        gameId = gmId
        val params = NSRequestParams()
        params.put("rid", rid)
        params.put("gmId", gmId)
        request = HttpClient.getInstance().getPlain(UrlConstants.GmGetCodeUrl, params, object : JsonHttpResponseHandler<BaseResultInfo>() {
            override fun onSuccess(requestCode: Int, rawJsonData: String?, message: String?, entity: BaseResultInfo?) {
                if (requestCode != 200 || roomId != rid || gameId != gmId) {
                    return
                }
                gameCode = try {
                    JSONObject(rawJsonData ?: "").optJSONObject("data")?.optString("code")
                } catch (e: Exception) {
                    null
                }
                LogUtil.logDebugWithTag(TAG, "game $gmId code ${if (gameCode.isNullOrEmpty()) "missing" else "received"}")
            }

            override fun onFailure(requestCode: Int, message: String?) {
                LogUtil.logWarnWithTag(TAG, "game $gmId code failed: $message")
            }
        })
    }

    /** Pauses the running game with its room; with no engine in the build there is none to pause. */
    fun pause() {
    }

    /** Resumes the game paused with its room. */
    fun resume() {
    }

    /** The game ended: its view is taken away. */
    fun finishGame() {
        gameCode = null
        gameViewLiveData.value = null
    }

    /** Drops the current game, so the next requestGame starts a new one. */
    fun reset() {
        request?.cancel()
        request = null
        roomId = null
        gameId = 0
        finishGame()
    }

    fun release() {
        reset()
    }

    companion object {
        private const val TAG = "GameSession"
    }
}
