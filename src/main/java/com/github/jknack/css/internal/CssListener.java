package com.github.jknack.css.internal;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by {@link CssParser}.
 */
public interface CssListener extends ParseTreeListener {
    /**
   * Enter a parse tree produced by {@link CssParser#styleSheet}.
   * @param ctx the parse tree
   */
    void enterStyleSheet(CssParser.StyleSheetContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#styleSheet}.
   * @param ctx the parse tree
   */
    void exitStyleSheet(CssParser.StyleSheetContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#ruleSet}.
   * @param ctx the parse tree
   */
    void enterRuleSet(CssParser.RuleSetContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#ruleSet}.
   * @param ctx the parse tree
   */
    void exitRuleSet(CssParser.RuleSetContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#ruleDecl}.
   * @param ctx the parse tree
   */
    void enterRuleDecl(CssParser.RuleDeclContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#ruleDecl}.
   * @param ctx the parse tree
   */
    void exitRuleDecl(CssParser.RuleDeclContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#selectorGroup}.
   * @param ctx the parse tree
   */
    void enterSelectorGroup(CssParser.SelectorGroupContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#selectorGroup}.
   * @param ctx the parse tree
   */
    void exitSelectorGroup(CssParser.SelectorGroupContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#selector}.
   * @param ctx the parse tree
   */
    void enterSelector(CssParser.SelectorContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#selector}.
   * @param ctx the parse tree
   */
    void exitSelector(CssParser.SelectorContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#typeSelector}.
   * @param ctx the parse tree
   */
    void enterTypeSelector(CssParser.TypeSelectorContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#typeSelector}.
   * @param ctx the parse tree
   */
    void exitTypeSelector(CssParser.TypeSelectorContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#idSelector}.
   * @param ctx the parse tree
   */
    void enterIdSelector(CssParser.IdSelectorContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#idSelector}.
   * @param ctx the parse tree
   */
    void exitIdSelector(CssParser.IdSelectorContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#classSelector}.
   * @param ctx the parse tree
   */
    void enterClassSelector(CssParser.ClassSelectorContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#classSelector}.
   * @param ctx the parse tree
   */
    void exitClassSelector(CssParser.ClassSelectorContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#universalSelector}.
   * @param ctx the parse tree
   */
    void enterUniversalSelector(CssParser.UniversalSelectorContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#universalSelector}.
   * @param ctx the parse tree
   */
    void exitUniversalSelector(CssParser.UniversalSelectorContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#attributeSelector}.
   * @param ctx the parse tree
   */
    void enterAttributeSelector(CssParser.AttributeSelectorContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#attributeSelector}.
   * @param ctx the parse tree
   */
    void exitAttributeSelector(CssParser.AttributeSelectorContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#nonamespaceTypeSelector}.
   * @param ctx the parse tree
   */
    void enterNonamespaceTypeSelector(CssParser.NonamespaceTypeSelectorContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#nonamespaceTypeSelector}.
   * @param ctx the parse tree
   */
    void exitNonamespaceTypeSelector(CssParser.NonamespaceTypeSelectorContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#univesalNamespaceTypeSelector}.
   * @param ctx the parse tree
   */
    void enterUnivesalNamespaceTypeSelector(CssParser.UnivesalNamespaceTypeSelectorContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#univesalNamespaceTypeSelector}.
   * @param ctx the parse tree
   */
    void exitUnivesalNamespaceTypeSelector(CssParser.UnivesalNamespaceTypeSelectorContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#identNamespaceTypeSelector}.
   * @param ctx the parse tree
   */
    void enterIdentNamespaceTypeSelector(CssParser.IdentNamespaceTypeSelectorContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#identNamespaceTypeSelector}.
   * @param ctx the parse tree
   */
    void exitIdentNamespaceTypeSelector(CssParser.IdentNamespaceTypeSelectorContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#nonamespaceUniversalSelector}.
   * @param ctx the parse tree
   */
    void enterNonamespaceUniversalSelector(CssParser.NonamespaceUniversalSelectorContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#nonamespaceUniversalSelector}.
   * @param ctx the parse tree
   */
    void exitNonamespaceUniversalSelector(CssParser.NonamespaceUniversalSelectorContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#universalNamepaceUniversalSelector}.
   * @param ctx the parse tree
   */
    void enterUniversalNamepaceUniversalSelector(CssParser.UniversalNamepaceUniversalSelectorContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#universalNamepaceUniversalSelector}.
   * @param ctx the parse tree
   */
    void exitUniversalNamepaceUniversalSelector(CssParser.UniversalNamepaceUniversalSelectorContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#identNamespaceUniversalSelector}.
   * @param ctx the parse tree
   */
    void enterIdentNamespaceUniversalSelector(CssParser.IdentNamespaceUniversalSelectorContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#identNamespaceUniversalSelector}.
   * @param ctx the parse tree
   */
    void exitIdentNamespaceUniversalSelector(CssParser.IdentNamespaceUniversalSelectorContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#attributeReference}.
   * @param ctx the parse tree
   */
    void enterAttributeReference(CssParser.AttributeReferenceContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#attributeReference}.
   * @param ctx the parse tree
   */
    void exitAttributeReference(CssParser.AttributeReferenceContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#attribute}.
   * @param ctx the parse tree
   */
    void enterAttribute(CssParser.AttributeContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#attribute}.
   * @param ctx the parse tree
   */
    void exitAttribute(CssParser.AttributeContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#pseudoSelector}.
   * @param ctx the parse tree
   */
    void enterPseudoSelector(CssParser.PseudoSelectorContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#pseudoSelector}.
   * @param ctx the parse tree
   */
    void exitPseudoSelector(CssParser.PseudoSelectorContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#pseudo}.
   * @param ctx the parse tree
   */
    void enterPseudo(CssParser.PseudoContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#pseudo}.
   * @param ctx the parse tree
   */
    void exitPseudo(CssParser.PseudoContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#functionalPseudo}.
   * @param ctx the parse tree
   */
    void enterFunctionalPseudo(CssParser.FunctionalPseudoContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#functionalPseudo}.
   * @param ctx the parse tree
   */
    void exitFunctionalPseudo(CssParser.FunctionalPseudoContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#negation}.
   * @param ctx the parse tree
   */
    void enterNegation(CssParser.NegationContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#negation}.
   * @param ctx the parse tree
   */
    void exitNegation(CssParser.NegationContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#notSelector}.
   * @param ctx the parse tree
   */
    void enterNotSelector(CssParser.NotSelectorContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#notSelector}.
   * @param ctx the parse tree
   */
    void exitNotSelector(CssParser.NotSelectorContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#combinator}.
   * @param ctx the parse tree
   */
    void enterCombinator(CssParser.CombinatorContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#combinator}.
   * @param ctx the parse tree
   */
    void exitCombinator(CssParser.CombinatorContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#block}.
   * @param ctx the parse tree
   */
    void enterBlock(CssParser.BlockContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#block}.
   * @param ctx the parse tree
   */
    void exitBlock(CssParser.BlockContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#priority}.
   * @param ctx the parse tree
   */
    void enterPriority(CssParser.PriorityContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#priority}.
   * @param ctx the parse tree
   */
    void exitPriority(CssParser.PriorityContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#declaration}.
   * @param ctx the parse tree
   */
    void enterDeclaration(CssParser.DeclarationContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#declaration}.
   * @param ctx the parse tree
   */
    void exitDeclaration(CssParser.DeclarationContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#expression}.
   * @param ctx the parse tree
   */
    void enterExpression(CssParser.ExpressionContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#expression}.
   * @param ctx the parse tree
   */
    void exitExpression(CssParser.ExpressionContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#sum}.
   * @param ctx the parse tree
   */
    void enterSum(CssParser.SumContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#sum}.
   * @param ctx the parse tree
   */
    void exitSum(CssParser.SumContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#product}.
   * @param ctx the parse tree
   */
    void enterProduct(CssParser.ProductContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#product}.
   * @param ctx the parse tree
   */
    void exitProduct(CssParser.ProductContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#number}.
   * @param ctx the parse tree
   */
    void enterNumber(CssParser.NumberContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#number}.
   * @param ctx the parse tree
   */
    void exitNumber(CssParser.NumberContext ctx);
    /**
   * Enter a parse tree produced by the {@code numberExpr}
   * labeled alternative.
   * @param ctx the parse tree
   */
    void enterNumberExpr(CssParser.NumberExprContext ctx);
    /**
   * Exit a parse tree produced by the {@code numberExpr}
   * labeled alternative.
   * @param ctx the parse tree
   */
    void exitNumberExpr(CssParser.NumberExprContext ctx);
    /**
   * Enter a parse tree produced by the {@code stringExpr}
   * labeled alternative.
   * @param ctx the parse tree
   */
    void enterStringExpr(CssParser.StringExprContext ctx);
    /**
   * Exit a parse tree produced by the {@code stringExpr}
   * labeled alternative.
   * @param ctx the parse tree
   */
    void exitStringExpr(CssParser.StringExprContext ctx);
    /**
   * Enter a parse tree produced by the {@code urlExpr}
   * labeled alternative.
   * @param ctx the parse tree
   */
    void enterUrlExpr(CssParser.UrlExprContext ctx);
    /**
   * Exit a parse tree produced by the {@code urlExpr}
   * labeled alternative.
   * @param ctx the parse tree
   */
    void exitUrlExpr(CssParser.UrlExprContext ctx);
    /**
   * Enter a parse tree produced by the {@code hexColorExpr}
   * labeled alternative.
   * @param ctx the parse tree
   */
    void enterHexColorExpr(CssParser.HexColorExprContext ctx);
    /**
   * Exit a parse tree produced by the {@code hexColorExpr}
   * labeled alternative.
   * @param ctx the parse tree
   */
    void exitHexColorExpr(CssParser.HexColorExprContext ctx);
    /**
   * Enter a parse tree produced by the {@code idExpr}
   * labeled alternative.
   * @param ctx the parse tree
   */
    void enterIdExpr(CssParser.IdExprContext ctx);
    /**
   * Exit a parse tree produced by the {@code idExpr}
   * labeled alternative.
   * @param ctx the parse tree
   */
    void exitIdExpr(CssParser.IdExprContext ctx);
    /**
   * Enter a parse tree produced by the {@code functionExpr}
   * labeled alternative.
   * @param ctx the parse tree
   */
    void enterFunctionExpr(CssParser.FunctionExprContext ctx);
    /**
   * Exit a parse tree produced by the {@code functionExpr}
   * labeled alternative.
   * @param ctx the parse tree
   */
    void exitFunctionExpr(CssParser.FunctionExprContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#function}.
   * @param ctx the parse tree
   */
    void enterFunction(CssParser.FunctionContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#function}.
   * @param ctx the parse tree
   */
    void exitFunction(CssParser.FunctionContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#calc}.
   * @param ctx the parse tree
   */
    void enterCalc(CssParser.CalcContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#calc}.
   * @param ctx the parse tree
   */
    void exitCalc(CssParser.CalcContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#calcDecl}.
   * @param ctx the parse tree
   */
    void enterCalcDecl(CssParser.CalcDeclContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#calcDecl}.
   * @param ctx the parse tree
   */
    void exitCalcDecl(CssParser.CalcDeclContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#calcExpr}.
   * @param ctx the parse tree
   */
    void enterCalcExpr(CssParser.CalcExprContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#calcExpr}.
   * @param ctx the parse tree
   */
    void exitCalcExpr(CssParser.CalcExprContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#calcSumDecl}.
   * @param ctx the parse tree
   */
    void enterCalcSumDecl(CssParser.CalcSumDeclContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#calcSumDecl}.
   * @param ctx the parse tree
   */
    void exitCalcSumDecl(CssParser.CalcSumDeclContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#calcNumberDecl}.
   * @param ctx the parse tree
   */
    void enterCalcNumberDecl(CssParser.CalcNumberDeclContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#calcNumberDecl}.
   * @param ctx the parse tree
   */
    void exitCalcNumberDecl(CssParser.CalcNumberDeclContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#charSet}.
   * @param ctx the parse tree
   */
    void enterCharSet(CssParser.CharSetContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#charSet}.
   * @param ctx the parse tree
   */
    void exitCharSet(CssParser.CharSetContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#importDecl}.
   * @param ctx the parse tree
   */
    void enterImportDecl(CssParser.ImportDeclContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#importDecl}.
   * @param ctx the parse tree
   */
    void exitImportDecl(CssParser.ImportDeclContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#namespace}.
   * @param ctx the parse tree
   */
    void enterNamespace(CssParser.NamespaceContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#namespace}.
   * @param ctx the parse tree
   */
    void exitNamespace(CssParser.NamespaceContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#attributeReferenceDecl}.
   * @param ctx the parse tree
   */
    void enterAttributeReferenceDecl(CssParser.AttributeReferenceDeclContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#attributeReferenceDecl}.
   * @param ctx the parse tree
   */
    void exitAttributeReferenceDecl(CssParser.AttributeReferenceDeclContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#media}.
   * @param ctx the parse tree
   */
    void enterMedia(CssParser.MediaContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#media}.
   * @param ctx the parse tree
   */
    void exitMedia(CssParser.MediaContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#mediaDecl}.
   * @param ctx the parse tree
   */
    void enterMediaDecl(CssParser.MediaDeclContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#mediaDecl}.
   * @param ctx the parse tree
   */
    void exitMediaDecl(CssParser.MediaDeclContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#mediaQueryList}.
   * @param ctx the parse tree
   */
    void enterMediaQueryList(CssParser.MediaQueryListContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#mediaQueryList}.
   * @param ctx the parse tree
   */
    void exitMediaQueryList(CssParser.MediaQueryListContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#mediaQuery}.
   * @param ctx the parse tree
   */
    void enterMediaQuery(CssParser.MediaQueryContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#mediaQuery}.
   * @param ctx the parse tree
   */
    void exitMediaQuery(CssParser.MediaQueryContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#mediaExpression}.
   * @param ctx the parse tree
   */
    void enterMediaExpression(CssParser.MediaExpressionContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#mediaExpression}.
   * @param ctx the parse tree
   */
    void exitMediaExpression(CssParser.MediaExpressionContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#page}.
   * @param ctx the parse tree
   */
    void enterPage(CssParser.PageContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#page}.
   * @param ctx the parse tree
   */
    void exitPage(CssParser.PageContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#pageDecl}.
   * @param ctx the parse tree
   */
    void enterPageDecl(CssParser.PageDeclContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#pageDecl}.
   * @param ctx the parse tree
   */
    void exitPageDecl(CssParser.PageDeclContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#pseudoPage}.
   * @param ctx the parse tree
   */
    void enterPseudoPage(CssParser.PseudoPageContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#pseudoPage}.
   * @param ctx the parse tree
   */
    void exitPseudoPage(CssParser.PseudoPageContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#fontFace}.
   * @param ctx the parse tree
   */
    void enterFontFace(CssParser.FontFaceContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#fontFace}.
   * @param ctx the parse tree
   */
    void exitFontFace(CssParser.FontFaceContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#fontFaceDecl}.
   * @param ctx the parse tree
   */
    void enterFontFaceDecl(CssParser.FontFaceDeclContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#fontFaceDecl}.
   * @param ctx the parse tree
   */
    void exitFontFaceDecl(CssParser.FontFaceDeclContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#keyframes}.
   * @param ctx the parse tree
   */
    void enterKeyframes(CssParser.KeyframesContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#keyframes}.
   * @param ctx the parse tree
   */
    void exitKeyframes(CssParser.KeyframesContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#keyframesDecl}.
   * @param ctx the parse tree
   */
    void enterKeyframesDecl(CssParser.KeyframesDeclContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#keyframesDecl}.
   * @param ctx the parse tree
   */
    void exitKeyframesDecl(CssParser.KeyframesDeclContext ctx);
    /**
   * Enter a parse tree produced by {@link CssParser#keyframeblock}.
   * @param ctx the parse tree
   */
    void enterKeyframeblock(CssParser.KeyframeblockContext ctx);
    /**
   * Exit a parse tree produced by {@link CssParser#keyframeblock}.
   * @param ctx the parse tree
   */
    void exitKeyframeblock(CssParser.KeyframeblockContext ctx);
}
