// Stand-in for JShare's demo share board ShareBoardlistener: told which platform was tapped.
package cn.jiguang.share.demo.uitool;

public interface ShareBoardlistener {

	void onclick(SnsPlatform snsPlatform, String platform);
}
