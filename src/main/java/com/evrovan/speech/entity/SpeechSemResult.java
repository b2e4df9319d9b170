/*
 * Holds one semantic-understanding result: a status, an amount, a message, a content list and a
 * semantic string. It can be filled field by field, read from a result Bundle or changed through
 * the setters, and toString renders it for logging.
 */
package com.evrovan.speech.entity;

import android.os.Bundle;

import java.util.List;

/**
 *  语义理解结果实体类，包含字段status,
 *   amount, message, content
 */
public class SpeechSemResult {

	/** 状态码 */
	int status;

	int amount;

	/**
	 *  message格式为String
	 *  状态码描述
	 *  */
	String message;

	/** 结果列表，其元素类型为string */
	List<String> content;

	/** 语义理解结果 */
	String semanticResult;

	public SpeechSemResult()
	{
		// -11 marks an instance built without any result; the other fields keep the Java defaults
		// of 0 and null.
		status = -11;
	}

	public SpeechSemResult(int status,
			int amount,
			String message,
			List<String> content,
			String semanticResult)
	{
		super();

		this.status = status;
		this.amount = amount;
		this.message = message;
		this.content = content;
		this.semanticResult = semanticResult;
	}

	/** 根据Bundle返回的语义理解后的结果构造语义理解结果实体类 */
	public SpeechSemResult(Bundle resultBundle)
	{
		if (resultBundle != null)
		{
			// With a null Bundle nothing is read, so status stays 0 rather than -11. Missing keys
			// give -1 for status and amount and an empty message, while content and semanticResult
			// become null.
			status = resultBundle.getInt("status", -1);// 默认值为 -1
			amount = resultBundle.getInt("amount", -1);
			message = resultBundle.getString("message", "");
			// The raw cast does not check the element types, so non-String entries only fail
			// later, when an element is used as a String.
			content = (List) resultBundle.get("content");
			semanticResult = resultBundle.getString("semantic_result");
		}
	}

	public int getAmount()
	{
		return amount;
	}

	public List<String> getContent()
	{
		return content;
	}

	public String getMessage()
	{
		return message;
	}

	public String getSemanticResult()
	{
		return semanticResult;
	}

	public int getStatus()
	{
		return status;
	}

	public void setAmount(int amount)
	{
		this.amount = amount;
	}

	public void setContent(List<String> content)
	{
		this.content = content;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setSemanticResult(String semanticResult)
	{
		this.semanticResult = semanticResult;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append(String.format(
				"status:%d, amount:%d, message:%s, content:%s, semantic_result:%s",
				status, amount, message,
				content == null || content.isEmpty() ? "" : content.get(0),
				semanticResult));
		return result.toString();
	}
}
