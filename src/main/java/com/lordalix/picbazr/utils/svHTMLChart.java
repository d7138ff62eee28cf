/*
 * Builds a horizontal bar chart as one HTML page string. The setters only store the title, the
 * axis titles, the height and the rows, and getData reads them all when called, so the setters can
 * be called in any order before it. getData writes fixed CSS and the HTML-escaped titles, then a
 * script that assigns the rows to svRows, then a second script that builds the legend and one bar
 * line per series and row in the browser.
 */
package com.lordalix.picbazr.utils;

/**
 * A horizontal bar chart as one self-contained HTML page (inline script, no outside files).
 *
 * setData takes the rows as a JavaScript array literal in the Google Charts arrayToDataTable shape,
 * without the opening bracket, e.g.
 *   "['TL','Visited',{ role: 'annotation' },'As Per PJP',{ role: 'annotation' }],['Ravi',3,'3',2,'2']]"
 * The first row holds the category label and the series names; { role: ... } columns are
 * annotations and are not drawn as bars. Each later row is a category name followed by its values.
 */
public class svHTMLChart
{
	/**
	 * Series take colours by position modulo the array length, so a ninth series reuses the first
	 * colour.
	 */
	private static final String[] COLORS = {"#3366CC", "#DC3912", "#FF9900", "#109618", "#990099", "#0099C6", "#DD4477", "#66AA00"};

	private String mTitle = "";
	private String mXTitle = "";
	private String mYTitle = "";
	/**
	 * getData falls back to 400 again when this is zero or negative.
	 */
	private int mHeight = 400;
	private String mData = "";

	public svHTMLChart()
	{
	}

	public void setTitle(String title)
	{
		mTitle = (title == null) ? "" : title;
	}

	public void setXTitle(String title)
	{
		mXTitle = (title == null) ? "" : title;
	}

	public void setYTitle(String title)
	{
		mYTitle = (title == null) ? "" : title;
	}

	/** Height of the chart area in pixels. */
	public void setHeight(int height)
	{
		mHeight = height;
	}

	public void setData(String jsRows)
	{
		// Trimmed so that the "[[" test in getRowsLiteral still matches when the text starts with
		// spaces.
		mData = (jsRows == null) ? "" : jsRows.trim();
	}

	/** The rows as a complete array literal ("[" added in front unless already there). */
	private String getRowsLiteral()
	{
		if(mData.length() == 0)
			return "[]";
		// A literal that already starts with "[[" is used as it stands.
		// "['TL','Visited'],['Ravi',3]]" gets "[" in front instead. Empty data gives "[]", which
		// the page shows as "No Data Found." because it has fewer than two rows.
		if(mData.startsWith("[["))
			return mData;
		return "[" + mData;
	}

	private static String escapeHTML(String text)
	{
		// "&" is replaced first so that the "&" of the entities added by the later replaces is not
		// escaped again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A whole HTML page that draws the rows given to setData. */
	public String getData()
	{
		StringBuilder colors = new StringBuilder();
		for(int i = 0; i < COLORS.length; i++)
		{
			if(i > 0)
				colors.append(",");
			colors.append("'").append(COLORS[i]).append("'");
		}
		int height = (mHeight > 0) ? mHeight : 400;

		StringBuilder page = new StringBuilder();
		page.append("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>");
		page.append("<style type=\"text/css\">");
		page.append("body{font-family:sans-serif;color:#000000;background-color:#FFFFFF;margin:8px;}");
		page.append("h3{margin:4px 0 8px 0;}");
		page.append("#svchart{min-height:").append(height).append("px;}");
		page.append(".svlegend span{display:inline-block;margin:0 10px 6px 0;font-size:13px;}");
		page.append(".svlegend i{display:inline-block;width:12px;height:12px;margin-right:4px;vertical-align:middle;}");
		page.append(".svrow{display:table;width:100%;border-bottom:1px solid #DDDDDD;padding:4px 0;}");
		page.append(".svlabel{display:table-cell;width:30%;font-size:13px;vertical-align:middle;padding-right:6px;word-wrap:break-word;}");
		page.append(".svbars{display:table-cell;vertical-align:middle;}");
		page.append(".svbarline{white-space:nowrap;font-size:12px;margin:2px 0;}");
		page.append(".svbar{display:inline-block;height:14px;vertical-align:middle;margin-right:4px;}");
		page.append(".svaxis{font-size:13px;font-weight:bold;color:#333333;margin:6px 0;}");
		page.append("</style></head><body>");
		page.append("<h3>").append(escapeHTML(mTitle)).append("</h3>");
		// The Y title sits inside svchart, so the legend and the rows the script appends come
		// after it.
		page.append("<div id=\"svchart\"><div class=\"svaxis\">").append(escapeHTML(mYTitle)).append("</div></div>");
		page.append("<div class=\"svaxis\" style=\"text-align:center\">").append(escapeHTML(mXTitle)).append("</div>");
		// The rows get a script block of their own. If the literal does not parse, only this block
		// fails, svRows stays undefined, and the drawing script shows "No Data Found." instead of
		// failing as well.
		page.append("<script type=\"text/javascript\">var svRows = ").append(getRowsLiteral()).append(";</script>");
		page.append("<script type=\"text/javascript\">");
		page.append("(function(){");
		page.append("var chart=document.getElementById('svchart');");
		page.append("if(typeof svRows==='undefined'||!svRows||svRows.length<2){var n=document.createElement('div');n.appendChild(document.createTextNode('No Data Found.'));chart.appendChild(n);return;}");
		page.append("var colors=[").append(colors).append("];");
		page.append("var header=svRows[0];var series=[];");
		// Only string or number header cells become series; { role: ... } objects are skipped. The
		// kept column index lets each data row skip its annotation cells the same way.
		page.append("for(var i=1;i<header.length;i++){if(typeof header[i]==='string'||typeof header[i]==='number'){series.push({index:i,name:String(header[i])});}}");
		page.append("var max=0;");
		// The maximum is taken over every row and series; cells that are not numbers are ignored.
		page.append("for(var r=1;r<svRows.length;r++){for(var s=0;s<series.length;s++){var v=Number(svRows[r][series[s].index]);if(!isNaN(v)&&v>max){max=v;}}}");
		page.append("var legend=document.createElement('div');legend.className='svlegend';");
		page.append("for(var s=0;s<series.length;s++){var item=document.createElement('span');var box=document.createElement('i');box.style.backgroundColor=colors[s%colors.length];item.appendChild(box);item.appendChild(document.createTextNode(series[s].name));legend.appendChild(item);}");
		page.append("chart.appendChild(legend);");
		page.append("for(var r=1;r<svRows.length;r++){");
		page.append("var row=document.createElement('div');row.className='svrow';");
		page.append("var label=document.createElement('div');label.className='svlabel';label.appendChild(document.createTextNode(String(svRows[r][0])));row.appendChild(label);");
		page.append("var bars=document.createElement('div');bars.className='svbars';");
		page.append("for(var s=0;s<series.length;s++){");
		page.append("var value=Number(svRows[r][series[s].index]);if(isNaN(value)){value=0;}");
		page.append("var line=document.createElement('div');line.className='svbarline';");
		page.append("var bar=document.createElement('span');bar.className='svbar';bar.style.backgroundColor=colors[s%colors.length];");
		// Bars scale so that the maximum is 75% wide. With a maximum of 3, a value of 2 gives
		// round(50) = 50%. Zero, negative or non-number values, and every bar when the maximum is
		// 0, get 1%.
		page.append("bar.style.width=(max>0?Math.max(1,Math.round(value*75/max)):1)+'%';");
		// The text beside each bar is the raw cell, not the number used for its width.
		page.append("line.appendChild(bar);line.appendChild(document.createTextNode(String(svRows[r][series[s].index])));bars.appendChild(line);}");
		page.append("row.appendChild(bars);chart.appendChild(row);}");
		page.append("})();");
		page.append("</script>");
		page.append("</body></html>");
		return page.toString();
	}
}
