/*
 * Declares three callbacks: add a picture, and preview or delete the picture at a position.
 */
package app.ui.list.discover;

public interface PublishPictureListener {

    //点击加号
    void onAddPicture();

    //点击预览
    void onPreviewPicture(int position);

    //点击删除
    void onDeletePicture(int position);
}
