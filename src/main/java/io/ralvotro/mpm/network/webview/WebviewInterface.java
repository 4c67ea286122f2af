package io.ralvotro.mpm.network.webview;

// 웹 화면에 붙이는 JavaScript bridge. 화면의 script 가 부를 수 있는 method 는 없다
public class WebviewInterface {
}
