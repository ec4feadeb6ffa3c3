/*
 * Builds the layout model for one parsed CSS rule. The public constructor turns a
 * RuleCSSParameters block into pixel sizes, offsets, padding, margins, border and a CssBackground.
 * Percentages are resolved against the window size, or, for a body element's offsets, against the
 * element's own computed size. After construction, callers attach text with addViewText and nest
 * elements with addThisChild; the render side stores the views and bitmap it builds back onto the
 * element. Construction steps run in a fixed order because later steps read the width and height
 * computed earlier, and logging is gated by GarmezaGlobals.debugParserLevel.
 */
package com.garmeza.parser;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jknack.css.RuleCSSParameters;
import com.github.jknack.css.expression.NumberExpression;
import com.garmeza.GarmezaManager;
import com.garmeza.render.AnimationView;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the element tree, holding its own style values, its text runs, its child elements
 * and a back-link to the parent that is set when it is added as a child.
 */
public class CssElement
{
    private static final String TAG = CssElement.class.getName();

    private String tagName;            // Tag name of the element
    private int height;                // Height of the element
    private int width;                // Width of the element
    private int top;                // Top position of the element
    private int left;                // Left position of the element
    private int bottom;                // Bottom position of the element
    private int right;                // Right position of the element
    private String cssFloat;            // Css float of the element
    private String position;

    /**
     * Margins in pixels; each stays 0 when its property is absent, and is read through the getters
     * gated by the global flag below.
     */
    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;

    /**
     * Padding in pixels, taken from the raw number with any unit dropped; each stays 0 when
     * absent.
     */
    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;

    /**
     * Border width and radius in pixels; after the public constructor borderColor is always
     * non-null, either from rgb values or from a placeholder with colorExist false.
     */
    private int borderWidth;
    private int borderRadius;
    private CssColor borderColor;

    /**
     * Each flag is set true only when the matching offset property is present, and stays true even
     * when a later bottom or right value replaces top or left.
     */
    private boolean topExist;
    private boolean leftExist;
    private boolean bottomExist;
    private boolean rightExist;

    private CssBackground bg;            // Stores background attributes for this element
    /**
     * Filled by addViewText, in call order.
     */
    private List<CssText> txtElementList;        // List of text elements in the div
    /**
     * Filled by addThisChild, keeping insertion order.
     */
    private List<CssElement> childDivElementList; // List of child div elements

    // References to built views
    private ViewGroup parentLayout;
    /**
     * These stay null until the renderer stores them through the setters below; textViewList
     * starts empty.
     */
    private ImageView imageView;
    private List<TextView> textViewList;
    private AnimationView animView;

    // Rendered bitmap
    private Bitmap renderedBitmap;

    //Relationship to other elements 
    private CssElement parentCSS;
    /**
     * Becomes true on the first addThisChild call, or when set directly through setParentElement.
     */
    private boolean isParentElement;

    /**
     * Package-private constructor that only zeroes geometry, padding and border fields and sets
     * empty name and float strings; lists, background and view references keep their Java defaults
     * of null.
     */
    CssElement()
    {
        tagName = "";
        height = 0;
        width = 0;

        top = 0;
        left = 0;
        bottom = 0;
        right = 0;
        cssFloat = "";

        paddingBottom = 0;
        paddingTop = 0;
        paddingLeft = 0;
        paddingRight = 0;

        borderWidth = 0;
        borderColor = null;
        borderRadius = 0;
    }

    /**
     * winWidth and winHeight are the window size used as the percentage base. Any absent property
     * leaves its numeric field at 0, its string field null and its exist flag false.
     */
    public CssElement(String inputName, RuleCSSParameters cssParameters, int winWidth, int winHeight)
    {
        animView = null;
        topExist = false;
        leftExist = false;
        rightExist = false;
        bottomExist = false;

        parentLayout = null;
        imageView = null;
        animView = null;

        renderedBitmap = null;

        parentCSS = null;

        // Lists are created here, so for elements built by this constructor the list getters never
        // return null.
        textViewList = new ArrayList<TextView>();

        childDivElementList = new ArrayList<CssElement>();
        txtElementList = new ArrayList<CssText>();

        tagName = inputName;

        // Only a tag named body, in any letter case, is treated as the parent element; every other
        // tag scales percentage offsets by the window.
        boolean childElement = true;
        if (tagName.equalsIgnoreCase("body") == true)
            childElement = false;

        if (childElement == true)
            this.childDivElementList = new ArrayList<CssElement>();

        if (cssParameters.width != null)
        {
            // A percent unit is detected by comparing unit().toString() case-insensitively with
            // the PERCENTAGE enum name. Any other unit goes to the else branch, where its number
            // is used as pixels and the unit is dropped.
            if (cssParameters.width.unit().toString().equalsIgnoreCase(String.valueOf(NumberExpression.Unit.PERCENTAGE)))
            {
                // The percent is truncated to an int before scaling: 50% of 1080 gives 540, and
                // 33.3% is taken as 33, giving 356. Math.abs turns a negative percent into a
                // positive width.
                this.width = Math.abs(cssParameters.width.number().intValue() * winWidth / 100);
                if (childElement == true)
                    DebugLog1("Childelement " + (tagName) + " Width adjusted to " + width);
                else
                    DebugLog1("Parentelement " + (tagName) + " Width adjusted to " + width);
            } else
            {
                this.width = cssParameters.width.number().intValue();
                DebugLog1("CSSElement " + (tagName) + " Width adjusted to " + width);
            }
        } else
        {
            DebugLog1("CSSElement " + (tagName) + " width is null!");
        }

        if (cssParameters.height != null)
        {
            if (cssParameters.height.unit().toString().equalsIgnoreCase(String.valueOf(NumberExpression.Unit.PERCENTAGE)))
            {
                // Same rule against the window height: 25% of 1920 gives 480.
                this.height = Math.abs(cssParameters.height.number().intValue() * winHeight / 100);
                if (childElement == true)
                    DebugLog1("Childelement " + (tagName) + " Height adjusted to " + height);
                else
                    DebugLog1("Parentelement " + (tagName) + " Height adjusted to " + height);
            } else
            {
                this.height = cssParameters.height.number().intValue();
                DebugLog1("CSSElement " + (tagName) + " Height adjusted to " + height);
            }
        } else
        {
            DebugLog1("CSSElement " + (tagName) + " height is null!");
        }

        if (cssParameters.top != null)
        {
            float topRaw;
            if (cssParameters.top.unit().toString().equalsIgnoreCase(String.valueOf(NumberExpression.Unit.PERCENTAGE)))
            {
                if (childElement == true)
                {
                    // Child offsets drop any fraction of the percent before scaling by the window
                    // height: 12.5% of 1920 is taken as 12% and gives 230.
                    topRaw = cssParameters.top.number().intValue();
                    this.top = Math.abs((int) topRaw * winHeight / 100);
                    DebugLog1("Childelement " + (tagName) + " top adjusted to " + top);
                } else
                {
                    // Body keeps the fraction and scales by its own height computed above, without
                    // Math.abs: with height 1920, 12.5% gives 240. If no height was given, height
                    // is 0 and so is top.
                    topRaw = cssParameters.top.number().floatValue();
                    this.top = (int) (topRaw * this.height / 100);
                    DebugLog1("Parentelement " + tagName + " top " + topRaw + " adjusted to " + top);
                }
            } else
            {
                this.top = cssParameters.top.number().intValue();
                DebugLog1("CSSElement " + (tagName) + " top adjusted to " + top);
            }
            topExist = true;
        } else
        {
            DebugLog1("CSSElement " + (tagName) + " top is null!");
        }

        if (cssParameters.bottom != null)
        {
            if (cssParameters.bottom.unit().toString().equalsIgnoreCase(String.valueOf(NumberExpression.Unit.PERCENTAGE)))
            {
                if (childElement == true)
                {
                    // Child bottom is a percent of the window height; body bottom, below, is a
                    // percent of its own height with the fraction kept.
                    this.bottom = Math.abs(cssParameters.bottom.number().intValue() * winHeight / 100);
                    DebugLog1("Childelement " + (tagName) + " Bottomelement length adjusted to " + this.bottom);
                } else
                {
                    float bottomRaw = cssParameters.bottom.number().floatValue();
                    this.bottom = (int) (bottomRaw * this.height / 100);
                    DebugLog1("Parentelement " + (tagName) + " Bottomelement length adjusted to " + this.bottom);
                }
            } else
            {
                this.bottom = cssParameters.bottom.number().intValue();
                DebugLog1("CSSElement " + (tagName) + " Bottomelement length adjusted to " + this.bottom);
            }
            // A bottom value always replaces top with winHeight - bottom, for both child and body.
            // For example, winHeight 1920 and bottom 200 give top 1720, overriding any top
            // computed above.
            this.top = winHeight - this.bottom;
            DebugLog1("CSSElement " + (tagName) + " bottomMargin adjusted as topMargin " + this.top);
            bottomExist = true;
        } else
        {
            DebugLog1("CSSElement " + (tagName) + " bottom is null!");
        }

        if (cssParameters.left != null)
        {
            if (cssParameters.left.unit().toString().equalsIgnoreCase(String.valueOf(NumberExpression.Unit.PERCENTAGE)))
            {
                if (childElement == true)
                {
                    // Child left is a percent of the window width; body left, below, uses its own
                    // width and keeps the fraction.
                    this.left = Math.abs(cssParameters.left.number().intValue() * winWidth / 100);
                    DebugLog1("Childelement " + (tagName) + " left adjusted to " + left);
                } else
                {
                    float leftRaw = cssParameters.left.number().floatValue();
                    this.left = (int) (leftRaw * this.width / 100);
                    DebugLog1("Parentelement " + tagName + " left " + leftRaw + " adjusted to " + left);
                }
            } else
            {
                this.left = cssParameters.left.number().intValue();
                DebugLog1("CSSElement " + (tagName) + " left adjusted to " + left);
            }
            leftExist = true;
        } else
        {
            DebugLog1("CSSElement " + (tagName) + " left is null!");
        }

        if (cssParameters.right != null)
        {
            if (cssParameters.right.unit().toString().equalsIgnoreCase(String.valueOf(NumberExpression.Unit.PERCENTAGE)))
            {
                if (childElement == true)
                {
                    this.right = Math.abs(cssParameters.right.number().intValue() * winWidth / 100);
                    DebugLog1("Childelement " + (tagName) + " right adjusted to " + right);
                } else
                {
                    float rightRaw = cssParameters.right.number().floatValue();
                    this.right = (int) (rightRaw * this.width / 100);
                    DebugLog1("Parentelement " + tagName + " right " + rightRaw + " adjusted to " + right);
                }
            } else
            {
                this.right = cssParameters.right.number().intValue();
                DebugLog1("Parentelement " + (tagName) + " right adjusted to " + right);
            }
            // In the same way, right replaces left with winWidth - right: winWidth 1080 and right
            // 100 give left 980, while right itself is also stored.
            this.left = winWidth - this.right;
            DebugLog1("Childelement " + (tagName) + " rightMargin adjusted as leftMargin " + this.left);
            rightExist = true;
        } else
        {
            DebugLog1("CSSElement " + (tagName) + " right is null!");
        }

        // none and inherit are mapped to left and any other value is kept as text; with no float
        // property, cssFloat stays null under this constructor.
        if (cssParameters.cssFloat != null)
        {
        	this.cssFloat = cssParameters.cssFloat.toString();
        	if(this.cssFloat.equalsIgnoreCase("none") || this.cssFloat.equalsIgnoreCase("inherit"))
        	{
        		this.cssFloat = "left"; 
            }
        }

        // These run after width and height are set. Percentage margins, border width and radius
        // for non-body tags use this.width, and the background records width and height as its
        // parent size. setBackground also has to create bg before any opacity is applied to it.
        setPaddingParameters(cssParameters);
        setMarginParameters(inputName, cssParameters, winWidth, winHeight);
        setBorderParameters(inputName, cssParameters, winWidth, winHeight);
        setBackground(cssParameters);


        DebugLog("\t CSSElement[" + (tagName) + "]: top:" + top
                + " bottom:" + bottom
                + " left:" + left
                + " right:" + right);
    }

    /**
     * Padding ignores units and percentages: the number is truncated and taken as pixels, so 2.5em
     * gives 2.
     */
    private void setPaddingParameters(RuleCSSParameters cssParameters)
    {
        if (cssParameters.paddingTop != null)
        {
            this.paddingTop = cssParameters.paddingTop.number().intValue();
        }

        if (cssParameters.paddingBottom != null)
        {
            this.paddingBottom = cssParameters.paddingBottom.number().intValue();
        }

        if (cssParameters.paddingLeft != null)
        {
            this.paddingLeft = cssParameters.paddingLeft.number().intValue();
        }

        if (cssParameters.paddingRight != null)
        {
            this.paddingRight = cssParameters.paddingRight.number().intValue();
        }
    }

    /**
     * Percentage margins use a width base on all four sides: the element's own width for non-body
     * tags, the window width for body. A child 400 wide with margin-top 10% gets 40; if width was
     * absent, the base is 0 and any percent margin is 0.
     */
    private void setMarginParameters(String inputName, RuleCSSParameters cssParameters, int winWidth, int winHeight)
    {
        boolean childElement = true;
        if (inputName.equalsIgnoreCase("body") == true)
            childElement = false;

        if (cssParameters.marginTop != null)
        {
            int w = winWidth;
            if (childElement == true)
                w = width;

            if (cssParameters.marginTop.unit().toString().equalsIgnoreCase(String.valueOf(NumberExpression.Unit.PERCENTAGE)))
            {
                this.marginTop = Math.abs(cssParameters.marginTop.number().intValue() * w / 100);
            } else
            {
                this.marginTop = cssParameters.marginTop.number().intValue();
            }
        }

        if (cssParameters.marginBottom != null)
        {
            int w = winWidth;
            if (childElement == true)
                w = width;

            if (cssParameters.marginBottom.unit().toString().equalsIgnoreCase(String.valueOf(NumberExpression.Unit.PERCENTAGE)))
            {
                this.marginBottom = Math.abs(cssParameters.marginBottom.number().intValue() * w / 100);
            } else
            {
                this.marginBottom = cssParameters.marginBottom.number().intValue();
            }
        }

        if (cssParameters.marginLeft != null)
        {
            int w = winWidth;
            if (childElement == true)
                w = width;

            if (cssParameters.marginLeft.unit().toString().equalsIgnoreCase(String.valueOf(NumberExpression.Unit.PERCENTAGE)))
            {
                this.marginLeft = Math.abs(cssParameters.marginLeft.number().intValue() * w / 100);
            } else
            {
                this.marginLeft = cssParameters.marginLeft.number().intValue();
            }
        }

        if (cssParameters.marginRight != null)
        {
            int w = winWidth;
            if (childElement == true)
                w = width;

            if (cssParameters.marginRight.unit().toString().equalsIgnoreCase(String.valueOf(NumberExpression.Unit.PERCENTAGE)))
            {
                this.marginRight = Math.abs(cssParameters.marginRight.number().intValue() * w / 100);
            } else
            {
                this.marginRight = cssParameters.marginRight.number().intValue();
            }
        }
    }

    /**
     * Border width and radius follow the same base rule as margins, and both stay 0 when absent.
     */
    private void setBorderParameters(String inputName, RuleCSSParameters cssParameters, int winWidth, int winHeight)
    {
        boolean childElement = true;
        if (inputName.equalsIgnoreCase("body") == true)
            childElement = false;

        if (cssParameters.borderWidth != null)
        {
            int w = winWidth;
            if (childElement == true)
                w = width;

            if (cssParameters.borderWidth.unit().toString().equalsIgnoreCase(String.valueOf(NumberExpression.Unit.PERCENTAGE)))
            {
                this.borderWidth = Math.abs(cssParameters.borderWidth.number().intValue() * w / 100);
            } else
            {
                this.borderWidth = cssParameters.borderWidth.number().intValue();
            }
        }

        if (cssParameters.borderColor != null)
        {
            borderColor = new CssColor();

            // rgb components are copied only when all three exist; otherwise the new CssColor
            // keeps its own defaults. Other colour forms, such as hex, are not read for borders.
            if (cssParameters.borderColor.colorR != null) //rgb color values have been found
            {
                if ((cssParameters.borderColor.colorG != null) && (cssParameters.borderColor.colorB != null)) //rgb color values have been found
                {
                    borderColor.setRed(cssParameters.borderColor.colorR.number().intValue());
                    borderColor.setGreen(cssParameters.borderColor.colorG.number().intValue());
                    borderColor.setBlue(cssParameters.borderColor.colorB.number().intValue());
                }
            }
            DebugLog("CssElement: border color exists for " + tagName);
        } else
        {
            // An absent border colour gets an explicit placeholder of black with opacity 0 and
            // colorExist false, so getBorderColor does not return null.
            borderColor = new CssColor();

            borderColor.setBlue(0);
            borderColor.setGreen(0);
            borderColor.setRed(0);
            borderColor.setOpacity(0);
            borderColor.setColorExist(false);
        }

        if (cssParameters.borderRadius != null)
        {
            int w = winWidth;
            if (childElement == true)
                w = width;

            if (cssParameters.borderRadius.unit().toString().equalsIgnoreCase(String.valueOf(NumberExpression.Unit.PERCENTAGE)))
            {
                this.borderRadius = Math.abs(cssParameters.borderRadius.number().intValue() * w / 100);
            } else
            {
                this.borderRadius = cssParameters.borderRadius.number().intValue();
            }
        }

        // Logs only when a border width or radius was found.
        if ((this.borderWidth != 0) || (this.borderRadius != 0))
        {
            DebugLog("CssElement: %s borderWidth:%d %d", inputName, borderWidth, borderRadius);
        }

    }

    public String getName()
    {
        return this.tagName;
    }

    public void setName(String name)
    {
        this.tagName = name;
    }

    public CssBackground getBackground()
    {
        return bg;
    }


    /**
     * Requires bg to exist, so setBackground creates bg before calling this. When backgroundColor
     * is set, all three rgb components are read without checks. An absent colour yields the same
     * black, opacity 0, colorExist false placeholder as the border.
     */
    public void setBackgroundColor(RuleCSSParameters cssParameters)
    {
        if (cssParameters.backgroundColor != null)
        {
            CssColor bc = new CssColor();
            bc.setBlue(cssParameters.backgroundColor.colorB.number().intValue());
            bc.setGreen(cssParameters.backgroundColor.colorG.number().intValue());
            bc.setRed(cssParameters.backgroundColor.colorR.number().intValue());
            bg.setColor(bc);
        } else
        {
            CssColor bc = new CssColor();
            bc.setBlue(0);
            bc.setGreen(0);
            bc.setRed(0);
            bc.setOpacity(0);
            bc.setColorExist(false);
            bg.setColor(bc);
        }
    }

    /**
     * Replaces bg with a new object on each call, so earlier image, mask, colour, opacity and
     * position settings are dropped.
     */
    public void setBackground(RuleCSSParameters cssParameters)
    {
        bg = new CssBackground();

        bg.setParentWidth(this.width);
        bg.setParentHeight(this.height);

        setBackgroundColor(cssParameters);

        if (cssParameters.backgroundImage != null)
        {
            String cssBgImageURL = cssParameters.backgroundImage.parseURL().toString();

            String bgImageURL;

            // A URL starting with "http" is used as given. Anything else is resolved against the
            // web app URL, cut just before "index.html" with the relative path appended: base
            // app/index.html plus img/bg.png gives app/img/bg.png. The web app URL must contain
            // index.html, or indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException.
            if (cssBgImageURL.indexOf("http") == 0)
                bgImageURL = cssBgImageURL;
            else
            {
                String parentURL = GarmezaManager.getInstance().getGarmeza().getWebAppURL();
                int end = parentURL.indexOf("index.html");
                bgImageURL = parentURL.substring(0, end) + cssBgImageURL;
            }

            DebugLog("CSSElement[" + (tagName) + "]: backgroundImage: " + bgImageURL);

            bg.setImageUrl(bgImageURL);
        }

        if (cssParameters.webkitMaskImage != null)
        {
            // Mask paths are always resolved against the web app base, with no http check, and
            // need the same index.html in that URL.
            String parentURL = GarmezaManager.getInstance().getGarmeza().getWebAppURL();
            int end = parentURL.indexOf("index.html");
            String maskImageURL = parentURL.substring(0, end) + cssParameters.webkitMaskImage.parseURL().toString();
            DebugLog("CSSElement[" + (tagName) + "]: backgroundImage: (mask)" + maskImageURL);
            bg.setMaskUrl(maskImageURL);
        }

        // Apply globals to background object
        if (cssParameters.opacity != null)
        {
            // Opacity is applied after setBackgroundColor so that applyOpacity can see whether a
            // colour exists.
            applyOpacity(cssParameters.opacity.number().floatValue());
        }

        // Background positions are read as raw truncated integers, with the unit dropped.
        if (cssParameters.backgroundPositionX != null)
            bg.setBackgroundPositionX(cssParameters.backgroundPositionX.number().intValue());

        if (cssParameters.backgroundPositionY != null)
            bg.setBackgroundPositionY(cssParameters.backgroundPositionY.number().intValue());

    }

    // Apply opacity to the background image, text and color
    private void applyOpacity(float opacity)
    {
        // Image and text opacity are always set. Colour opacity is set only when the colour
        // exists, so an absent background colour keeps opacity 0.
        bg.setImageOpacity(opacity);
        bg.setTextOpacity(opacity);
        if (bg.getColor().isColorExist() == true)
        {
            bg.getColor().setOpacity(opacity);
            DebugLog("bg Colour exists ??? " + bg.getColor().isColorExist());
        }
    }

    /**
     * Returns the list object itself, so any change the caller makes affects this element.
     */
    public List<CssText> getTextElementList()
    {
        return txtElementList;
    }

    public List<CssElement> getChildDivElements()
    {
        return childDivElementList;
    }


    /**
     * Builds a fresh CssFont for each text run. A font-family value also reads genericFontFamily,
     * which must then be present. font-variant is only logged, not stored, and opacity is copied
     * into the font.
     */
    private void setTextFont(CssText txtElement, RuleCSSParameters cssParameters)
    {
        CssFont localFont = new CssFont();
        if (cssParameters.fontFamily != null)
        {
            localFont.setFontFamily(cssParameters.fontFamily.toString(), cssParameters.genericFontFamily.toString());
        }

        if (cssParameters.fontSize != null)
        {
            localFont.setFontsize(cssParameters.fontSize.number().floatValue());
        }

        if (cssParameters.fontStyle != null)
        {
            localFont.setFontStyle(cssParameters.fontStyle.param().toString());
        }

        if (cssParameters.fontVariant != null)
        {
            DebugLog1(cssParameters.fontVariant.toString());
        }

        if (cssParameters.fontWeight != null)
        {
            localFont.setFontWeight(cssParameters.fontWeight.param().toString());
        }

        if (cssParameters.opacity != null)
        {
            localFont.setOpacity(cssParameters.opacity.number().floatValue());
        }

        txtElement.setFont(localFont);
    }

    /**
     * The CssText is appended before its fields are filled, so list order matches call order. Each
     * call reads the given rule's align, colour, opacity and font again.
     */
    public void addViewText(RuleCSSParameters cssParameters, String txt)
    {
        CssText txtElement = new CssText();
        txtElementList.add(txtElement);
        txtElement.setText(txt);
        // Get the text alignment
        if (cssParameters.textAlign != null)
        {
            txtElement.setAlign(cssParameters.textAlign.param().toString());
        }

        // Get the color and opacity of text if found
        if (cssParameters.color != null)
        {
            CssColor bc = new CssColor();

            // rgb takes precedence over hex; with neither, bc keeps CssColor's defaults. Opacity
            // reaches the text colour only when a color property is present.
            if ((cssParameters.color.colorR != null) && (cssParameters.color.colorG != null)
                    && (cssParameters.color.colorB != null)) //rgb color values have been found
            {
                bc.setBlue(cssParameters.color.colorB.number().intValue());
                bc.setGreen(cssParameters.color.colorG.number().intValue());
                bc.setRed(cssParameters.color.colorR.number().intValue());
            } else if (cssParameters.color.colorHex != null) //hex values color values have been found
            {
                bc.setBlue(cssParameters.color.colorHex.blue());
                bc.setGreen(cssParameters.color.colorHex.green());
                bc.setRed(cssParameters.color.colorHex.red());
            }

            if (cssParameters.opacity != null)
            {
                bc.setOpacity(cssParameters.opacity.number().floatValue());
            }

            txtElement.setColor(bc);
        }

        setTextFont(txtElement, cssParameters);
    }

    /**
     * Changing height or width after construction does not recompute offsets, margins, border
     * values or the background's parent size derived from them.
     */
    public void setHeight(int h)
    {
        this.height = h;
    }

    public void setWidth(int w)
    {
        this.width = w;
    }

    public int getHeight()
    {
        return this.height;
    }

    public int getWidth()
    {
        return this.width;
    }

    public String getCssFloat()
    {
        return cssFloat;
    }

    /**
     * Holds winHeight - bottom whenever a bottom value was given.
     */
    public int getTop()
    {
        return this.top;
    }

    /**
     * Holds winWidth - right whenever a right value was given.
     */
    public int getLeft()
    {
        return this.left;
    }

    public int getBottom()
    {
        return this.bottom;
    }

    public int getRight()
    {
        return this.right;
    }

    public String getPosition()
    {
        return this.position;
    }

    /**
     * Stored margins are kept, but all four getters report 0 unless
     * GARMEZA_ENABLE_RENDERER_MARGINS is set.
     */
    public int getMarginBottom()
    {
        return GarmezaGlobals.GARMEZA_ENABLE_RENDERER_MARGINS ? marginBottom : 0;
    }

    public int getMarginTop()
    {
        return GarmezaGlobals.GARMEZA_ENABLE_RENDERER_MARGINS ? marginTop : 0;
    }

    public int getMarginLeft()
    {
        return GarmezaGlobals.GARMEZA_ENABLE_RENDERER_MARGINS ? marginLeft : 0;
    }

    public int getMarginRight()
    {
        return GarmezaGlobals.GARMEZA_ENABLE_RENDERER_MARGINS ? marginRight : 0;
    }

    public int getPaddingBottom()
    {
        return this.paddingBottom;
    }

    public int getPaddingTop()
    {
        return this.paddingTop;
    }

    public int getPaddingLeft()
    {
        return this.paddingLeft;
    }

    public int getPaddingRight()
    {
        return this.paddingRight;
    }

    public void setPaddingRight(int paddingRight)
    {
        this.paddingRight = paddingRight;
    }

    public int getBorderWidth()
    {
        return this.borderWidth;
    }

    public int getBorderRadius()
    {
        return this.borderRadius;
    }

    public CssColor getBorderColor()
    {
        return this.borderColor;
    }

    /**
     * These flags report whether the CSS property was present, not whether its value is nonzero.
     */
    public boolean topElementExist()
    {
        return this.topExist;
    }

    public boolean leftElementExist()
    {
        return this.leftExist;
    }

    public boolean bottomElementExist()
    {
        return this.bottomExist;
    }

    public boolean rightElementExist()
    {
        return this.rightExist;
    }

    /**
     * Marks this element as a parent and links the child back. Duplicates are not checked, so
     * adding the same child twice lists it twice; a child added to a second parent has its
     * parentCSS moved but stays in the first list.
     */
    public void addThisChild(CssElement childDiv)
    {
        this.isParentElement = true;
        this.childDivElementList.add(childDiv);
        childDiv.addParentCSS(this);
        DebugLog1(childDiv.getName() + " is added as the child element to " + tagName);
    }

    private void addParentCSS(CssElement parent)
    {
        this.parentCSS = parent;
    }

    /**
     * Null for any element never passed to addThisChild.
     */
    public CssElement getParentCSS()
    {
        return this.parentCSS;
    }

    public boolean isParentElement()
    {
        return isParentElement;
    }

    /**
     * Lets callers set the flag independently of the child list.
     */
    public void setParentElement(boolean isParentElement)
    {
        this.isParentElement = isParentElement;
    }

    public Bitmap getRenderedBitmap()
    {
        return this.renderedBitmap;
    }

    public void setRenderedBitmap(Bitmap renderedBitmap)
    {
        this.renderedBitmap = renderedBitmap;
    }

    public void setAnimationView(AnimationView inputAnimView)
    {
        animView = inputAnimView;
    }

    public AnimationView getAnimationView()
    {
        return animView;
    }

    public void setParentLayout(ViewGroup layout)
    {
        this.parentLayout = layout;
    }

    public ViewGroup getParentLayout()
    {
        return this.parentLayout;
    }

    public void setImageView(ImageView view)
    {
        this.imageView = view;
    }

    public ImageView getImageView()
    {
        return this.imageView;
    }

    public void addTextView(TextView view)
    {
        this.textViewList.add(view);
    }

    public List<TextView> getTextViewList()
    {
        return this.textViewList;
    }

    /**
     * Creates a new OpacityRendering for this element on each call and passes the opacity through.
     */
    public void renderWithOpacity(float opacity)
    {
        new OpacityRendering(this).applyWith(opacity);
    }

    /**
     * new Handler() binds to the Looper of the constructing thread, so instances must be created
     * on a thread that has one, or construction throws RuntimeException; this initializer runs
     * under both constructors.
     */
    Handler handler = new Handler();
    final Runnable loadImage = new Runnable()
    {

        public void run()
        {
        }
    };


    /**
     * DebugLog writes when debugParserLevel is above 0, and DebugLog1 only when it is above 1. msg
     * goes through String.format, so a literal percent sign in concatenated text, such as a tag
     * name, is read as a format specifier.
     */
    private void DebugLog(String msg, Object... args)
    {
        if (GarmezaGlobals.debugParserLevel > 0)
            Logs.v(TAG, String.format(msg, args));
    }

    private void DebugLog1(String msg, Object... args)
    {
        if (GarmezaGlobals.debugParserLevel > 1)
            Logs.v(TAG, String.format(msg, args));
    }
}
