package eventconsumer;

import com.cydalin.mirrorgo.appevent.bean.ActionMessageEvent;
import com.cydalin.mirrorgo.appevent.bean.AppEventMsgBean;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.BlockingQueue;

import logging.Logger2;

/**
 * Takes one event from MainService's queue and posts it to the app (EventBus) as the action its
 * type stands for: text to type, the editor action, or stop.
 */
public class AppEventConsumer implements Runnable {

    private final BlockingQueue<AppEventMsgBean> queue;

    public AppEventConsumer(BlockingQueue<AppEventMsgBean> queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        AppEventMsgBean message = queue.poll();
        if (message == null) {
            return;
        }
        String action;
        switch (message.getType()) {
            case AppEventMsgBean.TYPE_APP_EVENT_TEXT_INPUT_METHOD:
                action = ActionMessageEvent.ACTION_TEXT_INPUT_METHOD;
                break;
            case AppEventMsgBean.TYPE_APP_EVENT_IME_ACTION_GO:
                action = ActionMessageEvent.ACTION_IME_ACTION_GO;
                break;
            case AppEventMsgBean.TYPE_APP_STOP:
                action = ActionMessageEvent.ACTION_STOP;
                break;
            default:
                Logger2.info("AppEventConsumer", "no action for type " + message.getType());
                return;
        }
        EventBus.getDefault().post(new ActionMessageEvent(action, message.getMsg()));
    }
}
