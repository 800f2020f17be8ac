/*
 * Answers GET by looking up the GreetService client proxy in the web application context, filling
 * a GreetRequest from the name parameter and writing the chosen greeting as UTF-8 plain text.
 */
package com.wellebex.jresplus.example;

import com.wellebex.jresplus.exception.BaseException;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 调用示例：GET /greet?name=Tom[&amp;method=bye] 经客户端代理调用GreetService并输出结果
 */
public class GreetServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// The proxy bean is named "AutoProxy." plus the interface's full name, so calls go through
		// the remoting proxy and never straight to GreetServiceImpl.
		GreetService service = (GreetService) WebApplicationContextUtils
				.getRequiredWebApplicationContext(getServletContext()).getBean("AutoProxy." + GreetService.class.getName());
		GreetRequest request = new GreetRequest();
		request.setName(req.getParameter("name"));
		resp.setContentType("text/plain;charset=UTF-8");
		try {
			// Any method value other than "bye", including a missing one, calls hello.
			resp.getWriter().write("bye".equals(req.getParameter("method")) ? service.bye(request) : service.hello(request));
		} catch (BaseException e) {
			resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			resp.getWriter().write(e.getMessage());
		}
	}
}
