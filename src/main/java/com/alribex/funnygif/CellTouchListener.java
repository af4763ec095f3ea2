/*
 * Interprets touches on a cell's root view, with positions relative to the cell. A press records
 * the view id and stores the press position in feed coordinates in GlobalState. A release over the
 * image opens HorizontalActivity. A release in the bottom bar is split by x into share, save and
 * praise zones. For sourceType 303, the save zone deletes the local file and hides the cell, and
 * praising is refused. Returning true consumes every event, so this view keeps receiving the whole
 * gesture.
 */
package com.alribex.funnygif;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class CellTouchListener implements View.OnTouchListener {
    final GifCell cell;

    CellTouchListener(GifCell owner) {
        cell = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent evt) {
        //按下Cell
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            cell.touchedId = view.getId();
            // The press position in feed coordinates, which ScrollTouchListener reads.
            GlobalState.touchDownY = evt.getY() + cell.posY;
            System.out.println("按下的时候" + GlobalState.touchDownY);
        }
        //按上Cell
        else if (evt.getAction() == MotionEvent.ACTION_UP) {
            cell.touchX = evt.getX();
            cell.touchY = evt.getY();
            // Only y below height counts as the image, so releases on the title row between the
            // image and the bar do nothing.
            if (cell.touchY < cell.height) { //点击了图片区域
                Intent intent = new Intent();
                intent.setClass(cell.context, HorizontalActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cell.context.startActivity(intent);
                GlobalState.selectedId = cell.itemId;
                System.out.println(cell.gifUrl);
            } else if (cell.touchY > cell.screenHeight - cell.buttonSize) {// 点击了底部区域

                // Zones are quarters of the width, compared strictly: 25–50% shares, 50–75% saves
                // and above 75% praises. The first quarter and the exact boundaries do nothing; at
                // width 480, share covers x 120 to 240.
                if (cell.touchX > 0.25 * cell.screenWidth && cell.touchX < 0.5 * cell.screenWidth) {  //       分享
                    Activity activity = (Activity) cell.context;
                    GlobalState.shareTitle = cell.name;
                    GlobalState.shareUrl = cell.moduleInfo.shareUrl;
                    GlobalState.selectedId = cell.itemId;
                    System.out.println("分享" + cell.moduleInfo.shareUrl);
                    Intent intent = new Intent();
                    intent.setClass(activity, ShareActivity.class);
                    activity.startActivity(intent);
                    System.out.println("分享");
                } else if (cell.touchX > 0.5 * cell.screenWidth && cell.touchX < 0.75 * cell.screenWidth) {  //    保存
                    // Text items cannot be saved, so only a notice is shown.
                    if (cell.gifUrl.contains(".txt")) {
                        cell.toast = Toast.makeText(cell.context, "暂不支持", Toast.LENGTH_SHORT);
                        cell.toast.setGravity(Gravity.CENTER, 0, 0);
                        cell.toast.show();
                    } else {
                        if (GlobalState.sourceType == 303) {
                            // For sourceType 303 the constructor uses url unchanged as jpgUrl, so
                            // this deletes the file at that path. INVISIBLE keeps the cell's space
                            // in the layout.
                            File file = new File(cell.jpgUrl);
                            file.delete();
                            cell.root.setVisibility(View.INVISIBLE);
                        } else {
                            cell.saveFile();
                        }
                    }
                } else if (cell.touchX > 0.75 * cell.screenWidth) {    // 点赞
                    if (GlobalState.sourceType == 303) {
                        cell.toast = Toast.makeText(cell.context, "已经下载的图片暂时不支持点赞了！", Toast.LENGTH_SHORT);
                        cell.toast.setGravity(Gravity.CENTER, 0, 0);
                        cell.toast.show();
                    } else {
                        // The praised flag on the shared ModuleInfo allows one praise per item.
                        // Both counters are raised together, so refreshPraises later finds them
                        // equal and does not repaint again.
                        if (!cell.moduleInfo.praised) {
                            cell.praiseCount++;
                            cell.moduleInfo.praised = true;
                            cell.moduleInfo.praises++;
                            cell.handler.sendEmptyMessage(44);   // 在Handler更新UI
                            String url = "http://www.appserver.example/requestData.php/s?requestcode=1003&id=" + cell.itemId;
                            System.out.println(url);
                            // The reply is passed to PraiseCallback, which ignores it, so the
                            // local count stays as raised above whatever the server returns.
                            cell.praiseRequest = new UrlTextLoader(url, new PraiseCallback(this));
                        }
                    }
                }
            }
        }
        return true;
    }
}
